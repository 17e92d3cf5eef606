/*
 * Immutable holder whose getters return the constructor's values unchanged. In HelpersTest, flags
 * 1 makes ReceiveContentHelper drop spans, and source 2 leaves the payload unhandled.
 */
package core;

import android.content.ClipData;

/** Content handed to a view: the clip, where it came from, and flags (1: plain text only). */
public final class ContentPayloadImpl {
  private final ClipData clip;
  private final int source;
  private final int flags;

  public ContentPayloadImpl(ClipData clip, int source, int flags) {
    this.clip = clip;
    this.source = source;
    this.flags = flags;
  }

  public ClipData getClip() {
    return clip;
  }

  public int getSource() {
    return source;
  }

  public int getFlags() {
    return flags;
  }
}
