/*
 * The outcome is decided once, under the task's lock. dispatchListeners then drains the queue, so
 * each entry already queued gets the outcome once, run on its executor. Before completion
 * dispatchListeners does nothing, so listeners queued after complete need another
 * dispatchListeners call.
 */
package core;

import listener.ListenerEntry;
import listener.ListenerQueue;

/** The outcome of a Play services call: completes once, then hands it to each queued listener once. */
public final class PendingTask {
  public final ListenerQueue listeners = new ListenerQueue();
  private boolean complete;
  private Exception failure;

  /** Completes the task, with success when failure is null; later completions are ignored. */
  public void complete(Exception failure) {
    synchronized (this) {
      if (complete) return;
      complete = true;
      this.failure = failure;
    }
    dispatchListeners();
  }

  public void dispatchListeners() {
    synchronized (this) {
      if (!complete) return;
    }
    for (ListenerEntry entry = listeners.poll(); entry != null; entry = listeners.poll()) {
      entry.dispatch(failure);
    }
  }
}
