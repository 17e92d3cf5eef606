/*
 * Constant naming the SMS retriever API, its bind action and the Play services package.
 */
package sms;

import api.PlayServicesApi;

public final class SmsConsentApi {
  public static final PlayServicesApi API =
      new PlayServicesApi(
          "SmsRetriever.API",
          "com.google.android.gms.auth.api.phone.service.SmsRetrieverApiService.START",
          "com.google.android.gms");
}
