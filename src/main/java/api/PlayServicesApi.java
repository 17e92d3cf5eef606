/*
 * Immutable record: SmsConsentClient binds with action and servicePackage, and puts name into its
 * failure messages.
 */
package api;

/** A Play services API: its name and the service, by action and package, that serves it. */
public final class PlayServicesApi {
  public final String name;
  public final String action;
  public final String servicePackage;

  public PlayServicesApi(String name, String action, String servicePackage) {
    this.name = name;
    this.action = action;
    this.servicePackage = servicePackage;
  }
}
