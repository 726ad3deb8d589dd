/*
 * Declares ratio, enabled, flag and count accessors plus a resolve call.
 */
package app.di;

public interface ConfigValues {
    Double getRatio();
    boolean isEnabled();
    Boolean getFlag();
    Object resolve(SessionConfig config, pr.e_2 continuation);
    Integer getCount();
}
