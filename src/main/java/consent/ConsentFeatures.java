/*
 * Declares the user_consent feature, version 1, as a shared constant.
 */
package consent;

import remote.Feature;

public final class ConsentFeatures {
  public static final Feature USER_CONSENT = new Feature("user_consent", 1);
}
