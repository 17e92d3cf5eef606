/*
 * Locked FIFO of listener entries; poll removes the oldest entry, or gives null when the queue is
 * empty.
 */
package listener;

import java.util.ArrayDeque;

public final class ListenerQueue {
  private final ArrayDeque<ListenerEntry> entries = new ArrayDeque<>();

  public synchronized void add(ListenerEntry entry) {
    entries.add(entry);
  }

  public synchronized ListenerEntry poll() {
    return entries.poll();
  }
}
