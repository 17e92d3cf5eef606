/*
 * Forwards each bind answer to onBound, which must be set before binding or the callback throws
 * NullPointerException. Disconnects are ignored, so onBound sees only connections and null
 * bindings.
 */
package service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.function.Consumer;

/** Hands the bound service's binder, or null when it gives none, to onBound. */
public final class BoundServiceConnection implements ServiceConnection {
  public Consumer<IBinder> onBound;

  @Override
  public void onServiceConnected(ComponentName name, IBinder service) {
    onBound.accept(service);
  }

  @Override
  public void onNullBinding(ComponentName name) {
    onBound.accept(null);
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {}
}
