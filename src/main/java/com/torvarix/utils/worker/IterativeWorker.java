package com.torvarix.utils.worker;

import org.apache.log4j.Category;

/**
 * Работа, выполняемая в отдельном потоке итерациями до вызова stop().
 */
public abstract class IterativeWorker {

  private final Category log;
  private volatile boolean stopped;

  protected IterativeWorker(Category log) {
    this.log = log;
  }

  /**
   * Запустить поток: init(), затем iterativeWork() до вызова stop().
   */
  public void start() {
    stopped = false;
    new Thread(getClass().getName()) {
      public void run() {
        log.debug(getName() + " started");
        init();
        while (!stopped)
          iterativeWork();
        log.debug(getName() + " stopped");
      }
    }.start();
  }

  /**
   * Остановить работу: прерывает текущую итерацию через stopCurrentWork().
   */
  public void stop() {
    stopped = true;
    stopCurrentWork();
  }

  protected void init() {
  }

  protected abstract void iterativeWork();

  protected void stopCurrentWork() {
  }
}
