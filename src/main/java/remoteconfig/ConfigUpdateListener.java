/*
 * A callback pair for remote-config updates: onUpdate receives each ConfigUpdate, and onError
 * receives a FirebaseRemoteConfigException.
 */
package remoteconfig;

import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

public interface ConfigUpdateListener {
    void onUpdate(ConfigUpdate update);
    void onError(FirebaseRemoteConfigException exception);
}
