/*
 * Unbinds a bound-service connection from a context, ignoring the illegal-argument, illegal-state
 * and no-such-element exceptions the unbind may throw, such as for a connection that is not
 * currently bound.
 */
package binding;

import android.content.Context;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;

import service.BoundServiceConnection;

public final class ServiceBinder {
  public static volatile ServiceBinder instance = null;
  public static final Object lock = new Object();
  public ConcurrentHashMap connections;

  public void unbind(final Context context, final BoundServiceConnection serviceConnection) {
    try {
      context.unbindService(serviceConnection);
    } catch (IllegalArgumentException ignore) {
    } catch (IllegalStateException ignore) {
    } catch (NoSuchElementException ignore) {
    }
  }
}
