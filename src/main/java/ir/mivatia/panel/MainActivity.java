/*
 * Hosts the Capacitor bridge and registers the SMS OTP plugin before super.onCreate builds that
 * bridge.
 */
package ir.mivatia.panel;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    registerPlugin(SmsOtpPlugin.class);
    super.onCreate(savedInstanceState);
  }
}
