/*
 * Declares active, settings, load and limit members; Defaults.skip ignores both arguments and
 * returns i0_2.a.
 */
package app.di;

import kr.i0_2;

public interface ConfigSource {
    Boolean isActive();
    is.a_2 getSettings();
    Object load(pr.e_2 continuation);
    Double getLimit();

    abstract class Defaults {
        public static Object skip(ConfigSource configSource, pr.e_2 continuation) {
            return i0_2.a;
        }
    }
}
