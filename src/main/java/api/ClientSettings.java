/*
 * Provides one shared ClientSettings instance to use as the default.
 */
package api;

/** Settings of a Play services client; only the defaults are used. */
public final class ClientSettings {
  public static final ClientSettings DEFAULT = new ClientSettings();
}
