/*
 * Runs once per frame on the shared AutoScrollListener state. It exits while no edge is active and
 * restarts the ramp on the first frame after an activation. It clears edgeActive when the
 * ramp-down is over or the list can't scroll further, cancels the list's own touch gesture once,
 * then scrolls and reposts itself.
 */
package widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

/** One frame of an auto-scroll, posted again for the next frame while the edge stays active. */
public final class AutoScrollRunnable implements Runnable {
  private final AutoScrollListener listener;

  public AutoScrollRunnable(AutoScrollListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    AutoScrollListener l = listener;
    if (!l.edgeActive) {
      return;
    }
    ScrollerState state = l.state;
    long now = AnimationUtils.currentAnimationTimeMillis();
    if (l.scrolling) {
      // First frame after an activation: the ramp starts now.
      l.scrolling = false;
      state.startTime = now;
      state.stopTime = -1L;
      state.deltaTime = now;
    }
    if (state.isFinished(now) || !l.canScrollInDirection()) {
      l.edgeActive = false;
      return;
    }
    if (l.touchDown) {
      // The list stops handling this gesture itself once it scrolls automatically.
      l.touchDown = false;
      long time = SystemClock.uptimeMillis();
      MotionEvent cancel = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
      l.targetView.onTouchEvent(cancel);
      cancel.recycle();
    }
    // The scroll is the ramp share times the ms since the last frame times targetVelocityY,
    // truncated: share 1, 16 ms and velocity 0.5 give 8.
    float scale = state.valueAt(now) * (now - state.deltaTime);
    state.deltaTime = now;
    l.targetView.scrollListBy((int) (scale * state.targetVelocityY));
    l.listView.postOnAnimation(this);
  }
}
