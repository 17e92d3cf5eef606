/*
 * Created with the plugin and the call that waits for an SMS, it reads the status from the
 * SMS_RETRIEVED broadcast's extras. On success it launches the enclosed consent intent through the
 * plugin, naming handleSmsConsent as the method that gets the screen's result. On failure it
 * rejects with the status code's name, such as TIMEOUT, and asks the plugin to release this
 * receiver.
 */
package internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.getcapacitor.PluginCall;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import ir.mivatia.panel.SmsOtpPlugin;

/** Takes Play services' SMS_RETRIEVED broadcast and shows its consent screen, or rejects on failure. */
public final class SmsBroadcastReceiver extends BroadcastReceiver {
  private final SmsOtpPlugin plugin;
  private final PluginCall call;

  public SmsBroadcastReceiver(SmsOtpPlugin plugin, PluginCall call) {
    this.plugin = plugin;
    this.call = call;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Bundle extras = intent.getExtras();
    Status status = extras.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
    if (status.isSuccess()) {
      Intent consent = extras.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT");
      plugin.startActivityForResult(call, consent, "handleSmsConsent");
    } else {
      call.reject("SMS retrieval failed: " + CommonStatusCodes.getStatusCodeString(status.getStatusCode()));
      SmsOtpPlugin.releaseReceiver(plugin);
    }
  }
}
