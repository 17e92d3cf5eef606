/*
 * Keeps the plugin call it was created for and, on task failure, passes it with the exception to
 * SmsOtpPlugin.dispatchConsentFailure.
 */
package callback;

import com.getcapacitor.PluginCall;
import com.google.android.gms.tasks.OnFailureListener;

import ir.mivatia.panel.SmsOtpPlugin;

/** Rejects the call when SMS User Consent could not be started. */
public final class ConsentFailedListener implements OnFailureListener {
  private final PluginCall call;

  public ConsentFailedListener(PluginCall call) {
    this.call = call;
  }

  @Override
  public void onFailure(Exception e) {
    SmsOtpPlugin.dispatchConsentFailure(call, e);
  }
}
