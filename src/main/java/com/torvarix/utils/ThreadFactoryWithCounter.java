/*
 * Creates threads named by a fixed prefix plus a running counter, so prefix worker- from 0 gives
 * worker-0, worker-1 and so on.
 */
package com.torvarix.utils;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory с поддержкой счетчика для имен потоков (threadName).
 */
public class ThreadFactoryWithCounter implements ThreadFactory {

  private int counter;
  private String threadNamePrefix;

  public ThreadFactoryWithCounter(String threadNamePrefix) {
    this(threadNamePrefix, 0);
  }

  public ThreadFactoryWithCounter(String threadNamePrefix, int initialCounter) {
    this.threadNamePrefix = threadNamePrefix;
    counter = initialCounter;
  }

  /**
   * Subclasses override this to change how threads are built, while the final newThread keeps the
   * naming fixed.
   */
  protected Thread _newThread(Runnable r, String threadName) {
    return new Thread(r, threadName);
  }

  public final Thread newThread(Runnable r) {
    return _newThread(r, threadNamePrefix + counter++);
  }

}
