/*
 * Capacitor plugin that waits for an OTP text message through the SMS User Consent API and hands
 * its text and code to JavaScript. startListening starts a consent task and attaches two
 * main-thread listeners to it: success registers an SMS_RETRIEVED broadcast receiver bound to the
 * same PluginCall, and failure rejects that call. handleSmsConsent receives the consent activity's
 * result, extracts the first 4 to 6 digit code, resolves the call and emits an otpReceived event.
 * The smsReceiver field is the only shared state; it is replaced on each registration and cleared
 * on destroy or through releaseReceiver.
 */
package ir.mivatia.panel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.activity.result.ActivityResult;

import api.ClientDefaults;
import api.ClientSettings;

import callback.ConsentFailedListener;
import callback.ConsentStartedListener;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;

import consent.ConsentFeatures;
import consent.SmsConsentClient;

import core.PendingTask;

import executor.MainThreadExecutor;

import internal.CallBuilder;
import internal.SmsBroadcastReceiver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import listener.ListenerEntry;
import listener.ListenerExecutors;
import listener.ListenerQueue;

import remote.ConsentRemoteCall;
import remote.Feature;

import sms.SmsConsentApi;

@CapacitorPlugin(name = "SmsOtp")
public class SmsOtpPlugin extends Plugin {

  /**
   * At most one receiver is held at a time; null means none is registered with the activity.
   */
  private BroadcastReceiver smsReceiver;

  // Entry points used by the consent listeners and the SMS receiver.
  public static void dispatchConsentFailure(PluginCall call, Exception e) {
    reportConsentFailure(call, e);
  }

  public static void dispatchConsentStarted(SmsOtpPlugin plugin, PluginCall call, Void unused) {
    plugin.onConsentStarted(call, unused);
  }

  public static void releaseReceiver(SmsOtpPlugin plugin) {
    plugin.unregisterReceiver();
  }

  @Override
  public void handleOnDestroy() {
    super.handleOnDestroy();
    // Unregistering here keeps the receiver from staying registered after the plugin's activity is
    // destroyed.
    unregisterReceiver();
  }

  @PluginMethod
  public void startListening(PluginCall call) {
    // Start the SMS user consent call and attach success/failure listeners on the main thread.
    SmsConsentClient client = new SmsConsentClient(getContext(), SmsConsentApi.API, ClientDefaults.NO_OPTIONS, ClientSettings.DEFAULT);
    CallBuilder builder = new CallBuilder();
    builder.autoResolve = true;
    builder.remoteCall = new ConsentRemoteCall(client);
    // The request asks only for the user-consent feature; the task's outcome decides which of the
    // two listeners below acts on the call.
    builder.features = new Feature[] {ConsentFeatures.USER_CONSENT};
    builder.methodKey = 1568;
    PendingTask task = client.execute(1, builder.build());

    ConsentStartedListener onSuccess = new ConsentStartedListener(this, call);
    MainThreadExecutor mainThread = ListenerExecutors.MAIN_THREAD;
    ListenerQueue listeners = task.listeners;
    // Both listeners share the task's queue and the main-thread executor, so receiver registration
    // and call rejection run on the UI thread.
    listeners.add(new ListenerEntry(mainThread, onSuccess));
    task.dispatchListeners();
    ConsentFailedListener onFailure = new ConsentFailedListener(call);
    listeners.add(new ListenerEntry(mainThread, onFailure));
    task.dispatchListeners();
  }

  private void onConsentStarted(PluginCall call, Void unused) {
    // The receiver keeps this same call so the later consent result can resolve or reject it.
    registerReceiver(call);
  }

  private static void reportConsentFailure(PluginCall call, Exception e) {
    call.reject("Failed to start SMS User Consent: " + e.getMessage());
  }

  private void registerReceiver(PluginCall call) {
    // Dropping any previous receiver first means repeated startListening calls leave only the
    // newest receiver registered.
    unregisterReceiver();
    smsReceiver = new SmsBroadcastReceiver(this, call);

    IntentFilter filter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
    // The permission argument limits delivery to senders holding the SEND permission; a null
    // scheduler runs onReceive on the main thread.
    getActivity().registerReceiver(smsReceiver, filter, "com.google.android.gms.auth.api.phone.permission.SEND", null);
  }

  private void unregisterReceiver() {
    if (smsReceiver != null) {
      try {
        // Unregistering a receiver the activity no longer knows throws IllegalArgumentException;
        // it is ignored so the field is still cleared.
        getActivity().unregisterReceiver(smsReceiver);
      } catch (IllegalArgumentException ignored) {
      }
      smsReceiver = null;
    }
  }

  @ActivityCallback
  private void handleSmsConsent(PluginCall call, ActivityResult result) {
    if (result == null) {
      call.reject("No result from SMS consent");
      return;
    }
    // Only RESULT_OK with intent data counts as success; RESULT_OK without data is rejected as
    // canceled too.
    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
      String message = result.getData().getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
      String code = extractCode(message);
      JSObject ret = new JSObject();
      ret.put("message", message);
      ret.put("code", code);
      call.resolve(ret);
      // The result is both returned to the waiting call and broadcast to any JavaScript listeners
      // of otpReceived.
      notifyListeners("otpReceived", ret);
    } else {
      call.reject("SMS consent canceled");
    }
  }

  private String extractCode(String message) {
    if (message == null) return "";
    // الگوی ساده برای یافتن کد عددی ۴ تا ۶ رقمی
    Pattern p = Pattern.compile("\\b(\\d{4,6})\\b");
    Matcher m = p.matcher(message);
    // Only the first match is used: "Code 48213, ref 9921" gives "48213", while "1234567" or
    // "A1234" give "" because word boundaries must surround the 4 to 6 digits.
    if (m.find()) return m.group(1);
    return "";
  }
}
