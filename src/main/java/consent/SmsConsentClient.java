/*
 * Binds the API's service anew for every execute call and hands the binder to the
 * ConsentRemoteCall, which completes the returned PendingTask with the service's answer. The task
 * fails instead, with the API name in the message, when bindService refuses the intent or the
 * service gives a null binding.
 */
package consent;

import android.content.Context;
import android.content.Intent;

import api.ClientOptions;
import api.ClientSettings;
import api.PlayServicesApi;

import binding.ServiceBinder;

import core.PendingTask;

import remote.ConsentRemoteCall;

import service.BoundServiceConnection;

/** Reaches a Play services API by binding its service, as an app does on a device. */
public final class SmsConsentClient {
  public final Context context;
  public final PlayServicesApi api;

  public SmsConsentClient(Context context, PlayServicesApi api, ClientOptions options, ClientSettings settings) {
    this.context = context;
    this.api = api;
  }

  /** Binds the API's service, runs the call against it and lets go of the service once it answered. */
  public PendingTask execute(int methodType, ConsentRemoteCall call) {
    PendingTask task = new PendingTask();
    BoundServiceConnection connection = new BoundServiceConnection();
    connection.onBound = binder -> {
      if (binder == null) {
        task.complete(new IllegalStateException(api.name + " returned no service"));
      } else {
        call.run(binder, task);
      }
      new ServiceBinder().unbind(context, connection);
    };
    Intent intent = new Intent(api.action).setPackage(api.servicePackage);
    if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
      new ServiceBinder().unbind(context, connection);
      // On this path the task is complete before execute returns, so listeners added afterwards
      // reach it only through another dispatchListeners call.
      task.complete(new IllegalStateException(api.name + " is not available on this device"));
    }
    return task;
  }
}
