/*
 * Shares one MainThreadExecutor instance as a static constant.
 */
package listener;

import executor.MainThreadExecutor;

public final class ListenerExecutors {
  public static final MainThreadExecutor MAIN_THREAD = new MainThreadExecutor();
}
