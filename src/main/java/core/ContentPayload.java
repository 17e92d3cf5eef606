/*
 * Wraps a ContentPayloadImpl, and toString prints the clip's description with the source and
 * flags.
 */
package core;

public final class ContentPayload {
  public final ContentPayloadImpl impl;

  public ContentPayload(ContentPayloadImpl impl) {
    this.impl = impl;
  }

  @Override
  public String toString() {
    return "ContentPayload{clip=" + impl.getClip().getDescription()
        + ", source=" + impl.getSource() + ", flags=" + impl.getFlags() + "}";
  }
}
