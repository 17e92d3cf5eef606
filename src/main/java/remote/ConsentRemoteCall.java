/*
 * Sends the start-consent request over the bound binder as transaction START_CONSENT and completes
 * the PendingTask from the reply. A thrown exception, local or rethrown from the service, becomes
 * the task's failure.
 */
package remote;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import consent.SmsConsentClient;

import core.PendingTask;

/** The start-consent request, sent to the bound SMS retriever service. */
public final class ConsentRemoteCall {
  public static final String DESCRIPTOR = "com.google.android.gms.auth.api.phone.internal.ISmsRetrieverApiService";
  public static final int START_CONSENT = 1;
  public final SmsConsentClient client;
  public Feature[] features = new Feature[0];

  public ConsentRemoteCall(SmsConsentClient client) {
    this.client = client;
  }

  /** Asks the service to start SMS User Consent for this app and completes the task with its answer. */
  public void run(IBinder service, PendingTask task) {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(DESCRIPTOR);
      data.writeString(client.context.getPackageName());
      // Features go as a count, then one name and version pair each, and the reader must take them
      // in this order.
      data.writeInt(features.length);
      for (Feature feature : features) {
        data.writeString(feature.name);
        data.writeLong(feature.version);
      }
      service.transact(START_CONSENT, data, reply, 0);
      reply.readException();
      int statusCode = reply.readInt();
      String message = reply.readString();
      // Any status but SUCCESS becomes an ApiException with the service's code and message, e.g.
      // API_NOT_CONNECTED when a feature version is not offered.
      task.complete(statusCode == CommonStatusCodes.SUCCESS ? null : new ApiException(new Status(statusCode, message)));
    } catch (Exception e) {
      task.complete(e);
    } finally {
      // Both parcels go back to the pool on every path.
      data.recycle();
      reply.recycle();
    }
  }
}
