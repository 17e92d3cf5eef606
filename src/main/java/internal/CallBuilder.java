/*
 * Mutable builder. build copies features onto the preset remoteCall and returns that same object,
 * so remoteCall must be set first.
 */
package internal;

import remote.ConsentRemoteCall;
import remote.Feature;

public final class CallBuilder {
  public boolean autoResolve;
  public ConsentRemoteCall remoteCall;
  public Feature[] features;
  public int methodKey;

  /** Hands the remote call the features that the service must offer for it. */
  public ConsentRemoteCall build() {
    remoteCall.features = features;
    return remoteCall;
  }
}
