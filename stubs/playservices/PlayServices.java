/*
 * Binder that Robolectric returns when the SMS retriever service is bound. It reads the
 * start-consent parcel in ConsentRemoteCall's order and remembers the caller only when every
 * feature version is offered. It answers deliverSms or timeOut with one SMS_RETRIEVED broadcast to
 * that caller, then waits for a new request.
 */
package playservices;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.Map;

/**
 * Stand-in for Google Play services, which these machines lack: the binder that its SMS retriever
 * service gives an app, taking the start-consent request, then the SMS_RETRIEVED that it sends.
 */
public final class PlayServices extends Binder {
  public static final String PHONE = "com.google.android.gms.auth.api.phone.";
  private static final String DESCRIPTOR = PHONE + "internal.ISmsRetrieverApiService";
  private static final Map<String, Long> FEATURES = Map.of("user_consent", 1L);
  private final Application app;
  private String waitingPackage;

  private PlayServices(Application app) {
    this.app = app;
  }

  /** The host's part: binding Play services gives this binder, and its broadcasts pass. */
  public static PlayServices install(Application app) {
    PlayServices services = new PlayServices(app);
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName("com.google.android.gms", "SmsRetrieverApiService"), services);
    shadowOf(app).grantPermissions(PHONE + "permission.SEND");
    return services;
  }

  @Override
  protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    if (code != 1) {
      return super.onTransact(code, data, reply, flags);
    }
    data.enforceInterface(DESCRIPTOR);
    String caller = data.readString();
    String missing = null;
    for (int i = data.readInt(); i > 0; i--) {
      String name = data.readString();
      if (data.readLong() > FEATURES.getOrDefault(name, 0L)) {
        missing = name;
      }
    }
    reply.writeNoException();
    if (missing == null) {
      waitingPackage = caller;
      reply.writeInt(CommonStatusCodes.SUCCESS);
      reply.writeString(null);
    } else {
      reply.writeInt(CommonStatusCodes.API_NOT_CONNECTED);
      reply.writeString("Feature not offered: " + missing);
    }
    return true;
  }

  /** An SMS arrives: the waiting app gets the consent screen's intent, which shows it. */
  public boolean deliverSms(String message) {
    Intent consent = new Intent(PHONE + "USER_CONSENT").putExtra(PHONE + "EXTRA_SMS_MESSAGE", message);
    return broadcast(Status.RESULT_SUCCESS, consent);
  }

  /** No SMS came in time: the waiting app gets a time-out status. */
  public boolean timeOut() {
    return broadcast(Status.RESULT_TIMEOUT, null);
  }

  /** The consent screen's result when the user allows: the SMS that it showed. */
  public static Intent allow(Intent consent) {
    return new Intent().putExtra(PHONE + "EXTRA_SMS_MESSAGE", consent.getStringExtra(PHONE + "EXTRA_SMS_MESSAGE"));
  }

  private boolean broadcast(Status status, Intent consent) {
    if (waitingPackage == null) {
      return false;
    }
    app.sendBroadcast(new Intent(PHONE + "SMS_RETRIEVED").setPackage(waitingPackage)
        .putExtra(PHONE + "EXTRA_STATUS", status).putExtra(PHONE + "EXTRA_CONSENT_INTENT", consent));
    waitingPackage = null;
    return true;
  }
}
