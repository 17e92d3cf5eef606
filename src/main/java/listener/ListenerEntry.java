/*
 * Pairs a listener with the executor that runs it; PendingTask calls dispatch with its outcome.
 */
package listener;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import executor.MainThreadExecutor;

public final class ListenerEntry {
  private final MainThreadExecutor executor;
  private final Object listener;

  public ListenerEntry(MainThreadExecutor executor, Object listener) {
    this.executor = executor;
    this.listener = listener;
  }

  /** Runs the listener on its executor when it listens for this outcome: success when failure is null. */
  @SuppressWarnings("unchecked")
  public void dispatch(Exception failure) {
    // Only a listener whose kind matches the outcome is called. An OnSuccessListener given a
    // failure, or an object of neither kind, is dropped without a call.
    if (failure == null && listener instanceof OnSuccessListener) {
      executor.execute(() -> ((OnSuccessListener<Object>) listener).onSuccess(null));
    } else if (failure != null && listener instanceof OnFailureListener) {
      executor.execute(() -> ((OnFailureListener) listener).onFailure(failure));
    }
  }
}
