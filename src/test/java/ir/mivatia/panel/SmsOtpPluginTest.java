/*
 * Robolectric tests that launch MainActivity, post plug-in calls into the Capacitor bridge as the
 * web view does, and treat the JavaScript the bridge evaluates as the replies. Tests that need
 * Play services install the PlayServices binder first, so binding the SMS retriever service
 * reaches it and its broadcasts can be sent. send waits until the plug-in thread has handled the
 * call, then replies drains the main looper. consent chains startListening, a delivered SMS and
 * the consent screen's result, which most tests build on.
 */
package ir.mivatia.panel;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import androidx.activity.result.ActivityResult;

import com.getcapacitor.Bridge;
import com.getcapacitor.MessageHandler;
import com.getcapacitor.PluginCall;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import playservices.PlayServices;
import sms.SmsConsentApi;

/** Drives the app as the web layer and Play services do on a device. */
@RunWith(RobolectricTestRunner.class)
public class SmsOtpPluginTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private ActivityController<MainActivity> controller;
  private Bridge bridge;
  private int callbackId;

  @Before
  public void launch() {
    // The WebView package and version that the bridge reads are set before the activity is built.
    PackageInfo webView = new PackageInfo();
    webView.packageName = "com.google.android.webview";
    webView.versionName = "120.0.0.0";
    ShadowWebView.setCurrentWebViewPackage(webView);
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    bridge = controller.get().getBridge();
  }

  /** Posts a plug-in call as the web layer does and returns what the web layer receives. */
  private List<String> send(String method, String options) throws InterruptedException {
    // The message mirrors the web layer's JSON, and ++callbackId gives each call a fresh id.
    handler().postMessage("{\"callbackId\":\"" + ++callbackId + "\",\"pluginId\":\"SmsOtp\",\"methodName\":\""
        + method + "\",\"options\":" + options + ",\"type\":\"message\"}");
    CountDownLatch pluginThreadDone = new CountDownLatch(1);
    // The plug-in thread handles its tasks in order, so once this one counts down, the posted call
    // has run there.
    bridge.execute(pluginThreadDone::countDown);
    assertTrue(pluginThreadDone.await(10, SECONDS));
    return replies();
  }

  private List<String> replies() {
    List<String> replies = new ArrayList<>();
    ShadowLooper main = shadowOf(Looper.getMainLooper());
    // Only scripts evaluated during this drain count; a script identical to the previous reply is
    // not added again.
    String last = shadowOf(bridge.getWebView()).getLastEvaluatedJavascript();
    while (!main.isIdle()) {
      main.runOneTask();
      String js = shadowOf(bridge.getWebView()).getLastEvaluatedJavascript();
      if (js != null && !js.equals(last)) {
        replies.add(last = js);
      }
    }
    return replies;
  }

  private MessageHandler handler() {
    return (MessageHandler) shadowOf(bridge.getWebView()).getJavascriptInterface("androidBridge");
  }

  private int smsReceivers() {
    // Counts receivers registered for SMS_RETRIEVED, the broadcast PlayServices sends.
    return shadowOf(app).getReceiversForIntent(new Intent(PlayServices.PHONE + "SMS_RETRIEVED")).size();
  }

  /** Starts listening, has Play services deliver the SMS and its consent screen return resultCode. */
  private List<String> consent(PlayServices playServices, String message, int resultCode) throws InterruptedException {
    // startListening gives no immediate reply; the call stays open for the SMS.
    assertEquals(List.of(), send("startListening", "{}"));
    assertTrue(playServices.deliverSms(message));
    // Running the broadcast lets the receiver launch the consent screen before it is read below.
    replies();
    Intent consentScreen = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
    // The result carries the shown SMS, as PlayServices.allow builds it, even when resultCode is
    // RESULT_CANCELED.
    shadowOf(controller.get()).receiveResult(consentScreen, resultCode, PlayServices.allow(consentScreen));
    return replies();
  }

  @Test
  public void startLoadsWebLayerAndConsentRegistersReceiver() throws Exception {
    PlayServices.install(app);
    assertEquals("http://localhost", shadowOf(bridge.getWebView()).getLastLoadedUrl());
    assertNotNull(bridge.getPlugin("SmsOtp"));
    assertEquals(List.of(), send("startListening", "{}"));
    // One receiver is registered, and the service connection is already unbound because
    // SmsConsentClient lets go after the first answer.
    assertEquals(1, smsReceivers());
    assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
  }

  @Test
  public void playServicesMissingRejects() throws Exception {
    // With binding refused, the call fails at once with the reason from SmsConsentClient.
    shadowOf(app).declareActionUnbindable(SmsConsentApi.API.action);
    String reply = send("startListening", "{}").get(0);
    assertTrue(reply, reply.contains("Failed to start SMS User Consent: SmsRetriever.API is not available"));
  }

  @Test
  public void smsConsentResolvesCodeAndEmitsEvent() throws Exception {
    PlayServices playServices = PlayServices.install(app);
    send("addListener", "{\"eventName\":\"otpReceived\"}");
    // The SMS resolves the startListening call and emits otpReceived, both with the message and
    // the five-digit code.
    List<String> replies = consent(playServices, "Code 48213 expires", Activity.RESULT_OK);
    replies.forEach(System.out::println);
    String payload = "\"success\":true,\"data\":{\"message\":\"Code 48213 expires\",\"code\":\"48213\"}";
    assertTrue(replies.get(0).contains("\"methodName\":\"startListening\"," + payload));
    assertTrue(replies.get(1).contains("\"methodName\":\"addListener\"," + payload));
  }

  @Test
  public void codeIsFourToSixDigitsOrEmpty() throws Exception {
    PlayServices playServices = PlayServices.install(app);
    // Seven digits give an empty code, and a null message leaves only the empty code in data. The
    // second consent in the same test shows that startListening can run again after one finishes.
    assertTrue(consent(playServices, "Code 1234567", Activity.RESULT_OK).get(0).contains("\"data\":{\"message\":\"Code 1234567\",\"code\":\"\"}"));
    assertTrue(consent(playServices, null, Activity.RESULT_OK).get(0).contains("\"data\":{\"code\":\"\"}"));
  }

  @Test
  public void consentCanceledOrWithoutResultRejects() throws Exception {
    List<String> canceled = consent(PlayServices.install(app), "Code 4821", Activity.RESULT_CANCELED);
    assertTrue(canceled.get(0).contains("\"message\":\"SMS consent canceled\""));

    // A call built by hand, with callback id 9, reaches handleSmsConsent by reflection with a null
    // ActivityResult to exercise the no-result rejection.
    PluginCall call = new PluginCall(handler(), "SmsOtp", "9", "startListening", null);
    Method callback = SmsOtpPlugin.class.getDeclaredMethod("handleSmsConsent", PluginCall.class, ActivityResult.class);
    callback.setAccessible(true);
    callback.invoke(bridge.getPlugin("SmsOtp").getInstance(), call, null);
    assertTrue(replies().get(0).contains("\"message\":\"No result from SMS consent\""));
  }

  @Test
  public void timeOutRejectsAndReleasesReceiver() throws Exception {
    PlayServices playServices = PlayServices.install(app);
    send("startListening", "{}");
    // timeOut returns true only because startListening left a request waiting.
    assertTrue(playServices.timeOut());
    assertTrue(replies().get(0).contains("\"message\":\"SMS retrieval failed: TIMEOUT\""));
    assertEquals(0, smsReceivers());
  }

  @Test
  public void receiverReplacedThenDroppedOnDestroy() throws Exception {
    PlayServices.install(app);
    send("startListening", "{}");
    send("startListening", "{}");
    // A second startListening replaces the receiver, and destroying the activity unregisters it.
    assertEquals(1, smsReceivers());
    controller.destroy();
    assertEquals(0, smsReceivers());
  }
}
