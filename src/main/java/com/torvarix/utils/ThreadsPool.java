/*
 * Runs queued tasks on at most threadsPoolSize reusable worker threads. The pool is itself a
 * dispatcher thread, started by the constructor. It takes each task off the queue and hands it to
 * an idle worker from a free list linked through nextThread. It creates a worker only when that
 * list is empty and fewer workers than the limit are handed out. When none can be had, the
 * dispatcher records a deficit and waits; a worker that finishes pushes itself back through join
 * and notifies it. close stops the dispatcher and ends idle workers with a null task.
 */
package com.torvarix.utils;

import com.torvarix.utils.queue.QueueOverflowException;
import com.torvarix.utils.queue.blocking.BlockingQueue;

public class ThreadsPool extends Thread {

  public ThreadsPool(int maxTasksQueueSize, int threadsPoolSize) {
    tasksQueue = new BlockingQueue(maxTasksQueueSize);
    this.threadsPoolSize = threadsPoolSize;
    start();
  }

  private final BlockingQueue tasksQueue;
  private final int threadsPoolSize;

  /**
   * Locks the queue around put and turns its overflow into the pool's own checked exception.
   */
  public void addTask(Runnable task) throws TasksQueueOverflowException {
    synchronized (tasksQueue) {
      try {
        tasksQueue.put(task);
      } catch (QueueOverflowException e) {
        throw new TasksQueueOverflowException();
      }
    }
  }

  boolean closed = false;

  @Override
  public void run() {

    try {
      while(!closed) {
        start((Runnable)tasksQueue.getObject());
      }
    } catch (InterruptedException e) {
      // прерван в close()
    }
  }

  private void start(Runnable task) {

    PoolledThread thread;

    synchronized (this) {
      // Rechecks after every wait or new worker. For example, with a limit of 2 and both workers
      // out, a third task raises deficit to 1 and waits until one worker rejoins.
      while (availableThreadsList == null) {
        try {
          if (activeThreadsCount == threadsPoolSize) {
            deficit++;
            wait();
          } else {
            availableThreadsList = new PoolledThread(this);
            // A new worker starts busy. Waiting here until it is idle means it already holds its
            // ready lock, so the wakeUp below cannot notify before the worker waits.
            availableThreadsList.waitCompletion();
          }
        } catch (InterruptedException e) {
          // close interrupts the dispatcher, and the task in hand is then dropped.
          if (closed) return;
          e.printStackTrace();
        }
      }
      thread = availableThreadsList;
      availableThreadsList = thread.nextThread;
      activeThreadsCount++;
    }

    thread.wakeUp(task);
  }

  /**
   * Called by a worker on its own thread after a task; there busy is already false, so
   * waitCompletion returns at once.
   */
  private synchronized void join(PoolledThread thread) throws InterruptedException {

    thread.waitCompletion();

    synchronized (this) {

      thread.nextThread = availableThreadsList;

      availableThreadsList = thread;
      activeThreadsCount--;

      if (deficit > 0) {
        notify();
        --deficit;
      }
    }
  }

  public synchronized void close() {
    closed = true;
    interrupt();
    while(availableThreadsList != null) {
      // A null task makes each idle worker break out of its loop.
      availableThreadsList.wakeUp(null);
      availableThreadsList = availableThreadsList.nextThread;
    }
  }

  private final class PoolledThread extends Thread {

    public PoolledThread(ThreadsPool pool) {
      this.pool = pool;
      this.busy = true;
      setDaemon(true);
      start();
    }

    PoolledThread nextThread;

    final ThreadsPool pool;

    final Object ready = new Object();
    final Object done = new Object();

    /**
     * Set by waitCompletion so that the worker notifies done only when someone is waiting on it.
     */
    boolean doneNotificationNeeded;
    boolean busy;

    public void run() {
      try {
        synchronized(ready) {
          boolean taskExecuted = false;

          while (!pool.closed) {
            synchronized(done) {
              busy = false;
              if (doneNotificationNeeded) {
                done.notify();
              }
            }

            // The worker rejoins the free list while still holding ready. A dispatcher's wakeUp
            // therefore blocks until ready.wait releases the lock, and its notify is not lost.
            if (taskExecuted) pool.join(this);

            ready.wait();
            if (task == null) break;
            try {
              task.run();
            } catch (Throwable e) {
              e.printStackTrace();
            }

            taskExecuted = true;
          }
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    Runnable task;

    public void wakeUp(Runnable task) {
      synchronized(ready) {
        busy = true;
        doneNotificationNeeded = false;
        this.task = task;
        ready.notify();
      }
    }

    public void waitCompletion() throws InterruptedException {
      synchronized(done) {
        if(busy) {
          doneNotificationNeeded = true;
          done.wait();
        }
      }
    }
  }

  private PoolledThread availableThreadsList;

  private int activeThreadsCount;
  private int deficit;

  public class TasksQueueOverflowException extends Exception {

  }
}
