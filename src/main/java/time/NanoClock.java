package time;

/**
 * A clock that reports its time in nanoseconds.
 */
public interface NanoClock extends Clock {

  /**
   * Restates the Clock method; implementations must still report nanoseconds.
   */
  @Override
  @common.Keep
  long nowNanos();
}
