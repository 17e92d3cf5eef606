/*
 * Immutable pair; ConsentRemoteCall writes the name and then the version into its request.
 */
package remote;

/** A Play services feature that a call needs, by name and the lowest version that serves it. */
public final class Feature {
  public final String name;
  public final long version;

  public Feature(String name, long version) {
    this.name = name;
    this.version = version;
  }
}
