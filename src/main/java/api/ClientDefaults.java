/*
 * Provides one shared, empty ClientOptions for calls that need no options.
 */
package api;

public final class ClientDefaults {
  public static final ClientOptions NO_OPTIONS = new ClientOptions();
}
