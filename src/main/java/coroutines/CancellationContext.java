/*
 * Wraps another i_2, passing V0, b0, l and m0 straight to that delegate, and carries a public
 * Throwable cause alongside it; the wrapper adds no behaviour beyond holding the cause.
 */
package coroutines;

import pr.i_2;

import yr.p_2;

public final class CancellationContext implements i_2 {

    private final i_2 delegate;
    public final Throwable cause;

    public CancellationContext(Throwable cause, i_2 delegate) {
        this.delegate = delegate;
        this.cause = cause;
    }

    @Override
    public i_2 V0(i_2.c_2 key) {
        return delegate.V0(key);
    }

    @Override
    public Object b0(Object initial, p_2 operation) {
        return delegate.b0(initial, operation);
    }

    @Override
    public i_2.b_2 l(i_2.c_2 key) {
        return delegate.l(key);
    }

    @Override
    public i_2 m0(i_2 context) {
        return delegate.m0(context);
    }
}
