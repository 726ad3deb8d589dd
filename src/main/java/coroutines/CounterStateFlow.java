/*
 * Integer holder built on a0_2 with the arguments 1, Integer.MAX_VALUE and DROP_OLDEST, seeded
 * through b with the initial value.
 */
package coroutines;

import ms.a_2;

import ns.a0_2;
import ns.j0_2;

final class CounterStateFlow extends a0_2 implements j0_2 {
  public CounterStateFlow(int initialState) {
    super(1, Integer.MAX_VALUE, a_2.DROP_OLDEST);
    b(initialState);
  }

  @Override
  public Integer getValue() {
    int v;
    synchronized (this) {
      v = ((Number)M()).intValue();
    }
    return v;
  }

  /**
   * The read of the current value and the write of value plus delta happen inside one synchronized
   * block, so concurrent tryAdd calls on this object cannot interleave; the int sum wraps on
   * overflow.
   */
  public final boolean tryAdd(int delta) {
    boolean b;
    synchronized (this) {
      b = b(((Number)M()).intValue() + delta);
    }
    return b;
  }
}
