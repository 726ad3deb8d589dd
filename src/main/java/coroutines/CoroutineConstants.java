/*
 * Provides a single shared, zero-length e_2 array named EMPTY_ARRAY.
 */
package coroutines;

import pr.e_2;

public abstract class CoroutineConstants {
    public static final e_2[] EMPTY_ARRAY = new e_2[0];
}
