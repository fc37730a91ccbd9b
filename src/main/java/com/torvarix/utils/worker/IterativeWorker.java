package com.torvarix.utils.worker;

import org.apache.log4j.Category;

/**
 * Работа, выполняемая в отдельном потоке итерациями до вызова stop().
 */
public abstract class IterativeWorker {

  private final Category log;
  /**
   * volatile, so the worker thread sees the write from stop() without locking.
   */
  private volatile boolean stopped;
  private Thread thread;

  protected IterativeWorker(Category log) {
    this.log = log;
  }

  /**
   * Запустить поток: iterativeWork() до вызова stop().
   */
  public void start() {
    // Reset so the worker can be started again after stop().
    stopped = false;
    thread = new Thread(getClass().getName()) {
      public void run() {
        log.debug(getName() + " started");
        // The flag is checked only between iterations. A long iteration ends early only if
        // stopCurrentWork() is overridden.
        while (!stopped)
          iterativeWork();
        log.debug(getName() + " stopped");
      }
    };
    thread.start();
  }

  /**
   * Остановить работу: прерывает текущую итерацию через stopCurrentWork() и ждёт завершения потока.
   */
  public void stop() {
    stopped = true;
    // Called after the flag is set, so the loop exits as soon as the interrupted iteration
    // returns.
    stopCurrentWork();
    try {
      thread.join();
    } catch (InterruptedException e) {
      // Restores the caller's interrupt flag; the worker thread may still be running.
      Thread.currentThread().interrupt();
    }
  }

  protected abstract void iterativeWork();

  protected void stopCurrentWork() {
  }
}
