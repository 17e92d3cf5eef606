/*
 * Mutable fields read by valueAt and isFinished; a negative stopTime means no stop has happened
 * yet.
 */
package widget;

/** The speed ramp of an auto-scroll: up over rampUpDuration after a start, down to nothing after a stop. */
public final class ScrollerState {
  public long startTime;
  public long stopTime;
  public long deltaTime;
  public int rampUpDuration;
  public int rampDownDuration;
  public int effectiveRampDown;
  public float stopValue;
  public float targetVelocityX;
  public float targetVelocityY;

  /** The share of the target velocity, from 0 to 1, at the given animation time. */
  public float valueAt(long currentTime) {
    if (currentTime < startTime) {
      return 0f;
    }
    if (stopTime < 0 || currentTime < stopTime) {
      // Linear ramp: with rampUpDuration 500, 250 ms after start gives 0.5, and from 500 ms on the
      // value stays at 1.
      return AutoScrollListener.clamp((currentTime - startTime) / (float) rampUpDuration, 0f, 1f);
    }
    long sinceStop = currentTime - stopTime;
    // Falls linearly from stopValue to 0 over effectiveRampDown ms, e.g. halfway gives stopValue /
    // 2.
    return sinceStop >= effectiveRampDown ? 0f : stopValue * (1f - sinceStop / (float) effectiveRampDown);
  }

  /** True once the ramp-down after a stop has run out. */
  public boolean isFinished(long currentTime) {
    return stopTime > 0 && currentTime > stopTime + effectiveRampDown;
  }
}
