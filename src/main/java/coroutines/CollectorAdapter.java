/*
 * Adapts a w_2 target to f_2 by forwarding each emitted value to target.k, returning the b_2.f()
 * marker unchanged and i0_2.a otherwise.
 */
package coroutines;

import kr.i0_2;

import ms.w_2;

import ns.f_2;

import pr.e_2;

import qr.b_2;

public final class CollectorAdapter implements f_2 {
    private final w_2 target;

    public CollectorAdapter(w_2 target) {
        this.target = target;
    }

    @Override
    public Object emit(Object obj, e_2 continuation) {
        Object result = this.target.k(obj, continuation);
        return result == b_2.f() ? result : i0_2.a;
    }
}
