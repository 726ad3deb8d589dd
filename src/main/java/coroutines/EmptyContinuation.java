/*
 * Singleton e_2 whose getContext always returns the fixed j_2.g value and whose resumeWith ignores
 * any result it receives.
 */
package coroutines;

import pr.e_2;
import pr.i_2;
import pr.j_2;

final class EmptyContinuation implements e_2 {
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();
    private static final i_2 context = j_2.g;

    private EmptyContinuation() {
    }

    @Override
    public i_2 getContext() {
        return context;
    }

    @Override
    public void resumeWith(Object result) {
    }
}
