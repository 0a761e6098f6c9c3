/*
 * Holds one process-wide resumed flag; volatile makes each write visible to readers on any thread.
 */
package com.raldebex.app;

public final class RaldeBexAppForeground {
  private static volatile boolean resumed = false;

  private RaldeBexAppForeground() {}

  public static void setResumed(boolean value) {
    resumed = value;
  }

  public static boolean isResumed() {
    return resumed;
  }
}
