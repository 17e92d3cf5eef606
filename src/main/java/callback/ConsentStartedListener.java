/*
 * Task success listener that keeps the plugin and its call, and forwards both with the Void
 * result, which is always null, to SmsOtpPlugin.dispatchConsentStarted.
 */
package callback;

import com.getcapacitor.PluginCall;
import com.google.android.gms.tasks.OnSuccessListener;

import ir.mivatia.panel.SmsOtpPlugin;

public final class ConsentStartedListener implements OnSuccessListener<Void> {
  private final SmsOtpPlugin plugin;
  private final PluginCall call;

  public ConsentStartedListener(SmsOtpPlugin plugin, PluginCall call) {
    this.plugin = plugin;
    this.call = call;
  }

  @Override
  public void onSuccess(Void unused) {
    SmsOtpPlugin.dispatchConsentStarted(plugin, call, unused);
  }
}
