/*
 * Singleton f_2 whose emit discards each value and returns i0_2.a at once, without using the
 * continuation.
 */
package coroutines;

import kr.i0_2;

import ns.f_2;

import pr.e_2;

public final class NopCollector implements f_2 {
    public static final NopCollector INSTANCE;

    static {
        NopCollector nopCollector = new NopCollector();
        INSTANCE = nopCollector;
    }

    private NopCollector() {
    }

    @Override
    public Object emit(Object obj, e_2 continuation) {
        return i0_2.a;
    }
}
