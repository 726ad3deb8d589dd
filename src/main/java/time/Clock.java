package time;

import java.util.concurrent.TimeUnit;

/**
 * Source of time.
 */
public interface Clock {

  /**
   * Returns time since some unspecified starting point, in milliseconds.
   */
  @common.Keep
  default long now() {
    // Truncates toward zero, so 1,999,999 ns reads as 1 ms.
    return TimeUnit.NANOSECONDS.toMillis(nowNanos());
  }

  /**
   * Returns time since some unspecified starting point, in nanoseconds.
   */
  @common.Keep
  long nowNanos();
}
