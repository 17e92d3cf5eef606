package androidx.fragment.app;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import widget.AutoScrollListener;
import widget.ScrollerState;

/** A posted task; its kind picks what it runs (10: one frame of an auto-scroll). */
public final class n_2 implements Runnable {
  private final int kind;
  private final AutoScrollListener listener;

  public n_2(int kind, AutoScrollListener listener) {
    this.kind = kind;
    this.listener = listener;
  }

  @Override
  public void run() {
    switch (kind) {
      case 10:
        scrollFrame();
        break;
      default:
        break;
    }
  }

  private void scrollFrame() {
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
    float scale = state.valueAt(now) * (now - state.deltaTime);
    state.deltaTime = now;
    l.targetView.scrollListBy((int) (scale * state.targetVelocityY));
    l.listView.postOnAnimation(this);
  }
}
