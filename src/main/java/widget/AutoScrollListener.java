/*
 * Scrolls a list automatically while a touch stays near one of its edges. onTouch turns each down
 * or move position into horizontal and vertical velocities with computeVelocity and
 * computeEdgeValue and stores them in the shared ScrollerState. When the vertical velocity points
 * somewhere canScrollInDirection allows, it starts an AutoScrollRunnable, delayed by the tap
 * timeout on the gesture's first activation. Up or cancel calls advanceAnimation, which records
 * the ramp-down start in the state. onTouch does nothing until enabled is set and never consumes
 * events.
 */
package widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;

import listview.ScrollListView;

/** A {@link View.OnTouchListener} that scrolls the target list automatically while a touch stays near one of its edges. */
public final class AutoScrollListener implements View.OnTouchListener {
  public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
  public final ScrollerState state = new ScrollerState();
  public final ScrollListView listView;
  public final ScrollListView targetView;
  public boolean enabled;
  public boolean touchDown;
  public boolean edgeActive;
  public boolean animationStarted;
  public AutoScrollRunnable scrollRunnable;
  public final AccelerateInterpolator interpolator = new AccelerateInterpolator();
  /**
   * Each per-axis array is indexed by direction: 0 for X (width) and 1 for Y (height), as onTouch
   * passes them.
   */
  public final float[] edgeRatio = new float[] {0f, 0f};
  public final float[] maxEdgeOffset = new float[] {Float.MAX_VALUE, Float.MAX_VALUE};
  public final float[] accelScale = new float[] {0f, 0f};
  public final float[] minSpeed = new float[] {0f, 0f};

  public final float[] maxSpeed = new float[] {Float.MAX_VALUE, Float.MAX_VALUE};
  public final int edgeType;
  public final int activationDelay;
  public boolean scrolling;

  public AutoScrollListener(ScrollListView listView) {
    state.startTime = Long.MIN_VALUE;
    state.stopTime = -1L;
    state.deltaTime = 0L;
    this.listView = listView;

    float density = android.content.res.Resources.getSystem().getDisplayMetrics().density;
    float maxSpeedInDp = 1575f;
    // Speeds are converted from dp per second to pixels per millisecond; at density 2.0, 1575 dp/s
    // becomes 3150 px/s, so 3.15 px/ms.
    float maxSpeedInPixelPerSecond = (int) (maxSpeedInDp * density + 0.5f);
    float rawScrollSpeedInPixelPerMillisecond = maxSpeedInPixelPerSecond / 1000f;
    maxSpeed[0] = rawScrollSpeedInPixelPerMillisecond;
    maxSpeed[1] = rawScrollSpeedInPixelPerMillisecond;
    float minSpeedInDp = 315f;
    float minSpeedInPixelPerSecond = (int) (minSpeedInDp * density + 0.5f);
    // At density 2.0, 315 dp/s becomes 630 px/s, giving a floor of 0.63 px/ms.
    float minScrollSpeedInPixelPerMillisecond = minSpeedInPixelPerSecond / 1000f;
    minSpeed[0] = minScrollSpeedInPixelPerMillisecond;
    minSpeed[1] = minScrollSpeedInPixelPerMillisecond;
    this.edgeType = EDGE_TYPE_INSIDE_EXTEND;
    maxEdgeOffset[0] = Float.MAX_VALUE;
    maxEdgeOffset[1] = Float.MAX_VALUE;
    edgeRatio[0] = 0.2f;
    edgeRatio[1] = 0.2f;
    accelScale[0] = 0.001f;
    accelScale[1] = 0.001f;
    activationDelay = TAP_TIMEOUT;
    state.rampUpDuration = 500;
    state.rampDownDuration = 500;
    targetView = listView;
  }

  private static final int EDGE_TYPE_INSIDE = 0;

  private static final int EDGE_TYPE_INSIDE_EXTEND = 1;

  private static final int EDGE_TYPE_OUTSIDE = 2;

  /**
   * Max is checked before min, so when min exceeds max any value above max yields max.
   */
  public static float clamp(float value, float min, float max) {
    if (value > max) {
      return max;
    }
    if (value < min) {
      return min;
    }
    return value;
  }

  /**
   * Worked example at density 2.0, with a 1000 px view and a 1000 px list, Y axis: the edge band
   * is 200 px; a touch at y=50 gives startOffset 0.75 and endOffset 0, so scrollPercent is -0.75.
   * The accelerating interpolation squares it to -0.5625, and maxVelocity is 0.001 * 1000 = 1, so
   * 0.5625 is raised to the 0.63 floor and -0.63 px/ms is returned. A touch at y=500 is outside
   * both bands and returns 0.
   */
  public final float computeVelocity(float relativeCoordinate, float listViewSize, float targetViewSize, int direction) {
    float rawEdgeSize = edgeRatio[direction] * listViewSize;
    float edgeSize = clamp(rawEdgeSize, 0f, maxEdgeOffset[direction]);
    float startOffset = computeEdgeValue(relativeCoordinate, edgeSize);
    float endOffset = computeEdgeValue(listViewSize - relativeCoordinate, edgeSize);
    // Touches near the start edge give a negative result and touches near the end edge a positive
    // one; if both bands overlap, they partly cancel out.
    float scrollPercent = endOffset - startOffset;
    float rawScrollSpeed;
    if (scrollPercent < 0) {
      rawScrollSpeed = -interpolator.getInterpolation(-scrollPercent);
      rawScrollSpeed = clamp(rawScrollSpeed, -1f, 1f);
    } else if (scrollPercent > 0) {
      rawScrollSpeed = interpolator.getInterpolation(scrollPercent);
      rawScrollSpeed = clamp(rawScrollSpeed, -1f, 1f);
    } else {
      rawScrollSpeed = 0f;
    }
    if (rawScrollSpeed == 0) {
      return 0;
    }
    float acceleration = accelScale[direction];
    float speedLimitMin = minSpeed[direction];
    float speedLimitMax = maxSpeed[direction];
    float maxVelocity = acceleration * targetViewSize;
    if (rawScrollSpeed > 0) {
      return clamp(rawScrollSpeed * maxVelocity, speedLimitMin, speedLimitMax);
    } else {
      return -clamp(-rawScrollSpeed * maxVelocity, speedLimitMin, speedLimitMax);
    }
  }

  /**
   * Returns how deep the coordinate sits in the band, from 1 at the edge to 0 at the band's inner
   * end; e.g. 50 px into a 200 px band gives 0.75.
   */
  public final float computeEdgeValue(float relativeCoordinate, float edgeSize) {
    if (edgeSize == 0) {
      return 0;
    }
    switch (edgeType) {
      case EDGE_TYPE_OUTSIDE:
        if (relativeCoordinate < 0) {
          // Only touches beyond the start edge count here: -100 with a 200 px band gives 0.5.
          return relativeCoordinate / -edgeSize;
        }
        return 0;
      case EDGE_TYPE_INSIDE_EXTEND:
        if (edgeSize <= relativeCoordinate) {
          return 0;
        } else if (relativeCoordinate >= 0) {
          return 1.0f - relativeCoordinate / edgeSize;
        } else if (edgeActive && edgeType == EDGE_TYPE_INSIDE_EXTEND) {
          // A touch that has left the view keeps full speed only once edge scrolling is already
          // active; otherwise it falls out to 0.
          return 1.0f;
        }
        break;
      case EDGE_TYPE_INSIDE:
        if (edgeSize <= relativeCoordinate) {
          return 0;
        } else if (relativeCoordinate >= 0) {
          return 1.0f - relativeCoordinate / edgeSize;
        }
    }
    return 0;
  }

  public final void advanceAnimation() {
    // While the scrolling flag is set, only edgeActive is cleared, which lets the next move event
    // re-run the activation check in onTouch.
    if (scrolling) {
      edgeActive = false;
      return;
    }
    final long currentTime = AnimationUtils.currentAnimationTimeMillis();
    // Elapsed time since the start is clamped to the ramp-down length: 200 ms after a start with a
    // 500 ms ramp gives 200, 800 ms gives 500.
    int deltaTime = (int) (currentTime - state.startTime);
    if (deltaTime > state.rampDownDuration) {
      deltaTime = state.rampDownDuration;
    } else if (deltaTime < 0) {
      deltaTime = 0;
    }
    state.effectiveRampDown = deltaTime;
    state.stopValue = state.valueAt(currentTime);
    state.stopTime = currentTime;
  }

  public final boolean canScrollInDirection() {
    float velocity = state.targetVelocityY;
    // A zero velocity makes this 0/0, which is NaN, and casting NaN to int yields 0, so no
    // direction means no scrolling; only the vertical velocity is checked.
    final int direction = (int) (velocity / Math.abs(velocity));
    if (direction == 0) {
      return false;
    }
    ScrollListView target = targetView;
    int itemCount = target.getCount();
    // With no items there are no children to inspect, so the child lookups below are never
    // reached.
    if (itemCount == 0) {
      return false;
    }
    int childCount = target.getChildCount();
    int firstPosition = target.getFirstVisiblePosition();
    if (direction > 0) {
      // More items below, or the last visible child is cut off at the bottom.
      return firstPosition + childCount < itemCount
          || target.getChildAt(childCount - 1).getBottom() > target.getHeight();
    }
    // More items above, or the first visible child is cut off at the top.
    return firstPosition > 0 || target.getChildAt(0).getTop() < 0;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    if (!enabled) return false;
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // ACTION_DOWN deliberately falls through to ACTION_MOVE, so a new gesture both resets
        // these flags and computes velocities right away.
        touchDown = true;
        animationStarted = false;
      case MotionEvent.ACTION_MOVE:
        float relativeCoordinateX = event.getX();
        float relativeCoordinateY = event.getY();
        float velocityX = computeVelocity(relativeCoordinateX, view.getWidth(), listView.getWidth(), 0);
        float velocityY = computeVelocity(relativeCoordinateY, view.getHeight(), listView.getHeight(), 1);
        state.targetVelocityX = velocityX;
        state.targetVelocityY = velocityY;
        if (!edgeActive && canScrollInDirection()) {
          // The runnable is created once and reused by every later activation.
          if (scrollRunnable == null) scrollRunnable = new AutoScrollRunnable(this);
          edgeActive = true;
          scrolling = true;
          // Only the first activation in a gesture waits for the tap timeout, so a short tap does
          // not scroll; later ones in the same gesture run at once.
          if (!animationStarted && activationDelay > 0) {
            listView.postOnAnimationDelayed(scrollRunnable, activationDelay);
          } else {
            scrollRunnable.run();
          }
          animationStarted = true;
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        advanceAnimation();
        break;
      default:
        break;
    }
    // Returning false lets the view still handle every touch event itself.
    return false;
  }
}
