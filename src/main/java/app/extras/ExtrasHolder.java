/*
 * Contract for an object holding keyed extra values, one at a time or as a raw Map.
 */
package app.extras;

import java.util.Map;

public interface ExtrasHolder {

    Object getExtra(String key);

    void putExtra(String key, Object value);

    Map getExtras();

    void setExtras(Map extras);
}
