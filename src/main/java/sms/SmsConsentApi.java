package sms;

import androidx.emoji2.text.r_2;

public final class SmsConsentApi {
  public static final r_2 API =
      new r_2(
          "SmsRetriever.API",
          "com.google.android.gms.auth.api.phone.service.SmsRetrieverApiService.START",
          "com.google.android.gms");
}
