/*
 * Tests ThreadsPool, which is itself a thread. Tasks run on at most the pool's number of threads,
 * and addTask throws TasksQueueOverflowException once blocked tasks fill the queue. A task that
 * throws does not stop later tasks, and close ends both a dispatcher waiting for work and idle
 * workers.
 */
package com.torvarix.utils;

import org.junit.Test;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class ThreadsPoolTest {

  /**
   * Filled concurrently by tasks on worker threads, so it records each distinct thread that ran a
   * task.
   */
  private final Set<Thread> threads = ConcurrentHashMap.newKeySet();

  /**
   * Swallows InterruptedException so the wait can be called inside Runnable lambdas.
   */
  private static void await(CountDownLatch latch) {
    try {
      latch.await();
    } catch (InterruptedException e) {
    }
  }

  @Test(timeout = 10000)
  public void runsAllTasksOnAtMostPoolSizeThreads() throws Exception {
    ThreadsPool pool = new ThreadsPool(20, 3);
    CountDownLatch done = new CountDownLatch(20);
    AtomicInteger running = new AtomicInteger();
    AtomicInteger max = new AtomicInteger();

    for (int i = 0; i < 20; i++)
      pool.addTask(() -> {
        threads.add(Thread.currentThread());
        // Records the highest number of tasks running at the same moment.
        max.accumulateAndGet(running.incrementAndGet(), Math::max);
        // The pause keeps tasks overlapping, so a fourth concurrent thread would push max above 3.
        LockSupport.parkNanos(5000000); // 5 мс
        running.decrementAndGet();
        done.countDown();
      });

    done.await();
    assertTrue(max.get() <= 3);
    // At most three distinct threads ran all 20 tasks, so threads are reused.
    assertTrue(threads.size() <= 3);
  }

  @Test(timeout = 10000)
  public void addTaskThrowsWhenTasksBlockAndQueueIsFull() throws Exception {
    ThreadsPool pool = new ThreadsPool(1, 1);
    CountDownLatch started = new CountDownLatch(1);
    CountDownLatch release = new CountDownLatch(1);
    Runnable blocker = () -> {
      started.countDown();
      await(release);
    };

    pool.addTask(blocker);
    // Waits until the first blocker holds the only thread before filling the queue.
    started.await();
    try {
      // одну задачу может взять диспетчер, одну держит очередь
      assertThrows(ThreadsPool.TasksQueueOverflowException.class, () -> {
        // Of three more tasks, one can sit with the dispatcher and one in the queue, so the third
        // add must throw.
        for (int i = 0; i < 3; i++)
          pool.addTask(blocker);
      });
    } finally {
      // Opens the latch for every waiting blocker, so pool threads end even when the assertion
      // fails.
      release.countDown();
    }
  }

  @Test(timeout = 10000)
  public void failingTaskKeepsItsThreadInPool() throws Exception {
    ThreadsPool pool = new ThreadsPool(2, 1);
    CountDownLatch done = new CountDownLatch(1);
    pool.addTask(() -> {
      throw new IllegalStateException("task failure for the test");
    });
    // With a single thread, this task completes only if the pool still runs tasks after the first
    // one threw.
    pool.addTask(done::countDown);
    done.await();
    pool.close();
  }

  @Test(timeout = 10000)
  public void closeEndsDispatcherWaitingForTask() throws Exception {
    ThreadsPool pool = new ThreadsPool(1, 1);
    // Polls until the dispatcher is waiting for a task, so close is tested in that state.
    while (pool.getState() != Thread.State.WAITING)
      Thread.sleep(1);
    pool.close();
    pool.join(5000);
    assertFalse(pool.isAlive());
  }

  @Test(timeout = 10000)
  public void closeEndsIdleThreads() throws Exception {
    ThreadsPool pool = new ThreadsPool(2, 2);
    CountDownLatch started = new CountDownLatch(2);
    CountDownLatch done = new CountDownLatch(2);
    for (int i = 0; i < 2; i++)
      pool.addTask(() -> {
        threads.add(Thread.currentThread());
        started.countDown();
        // With two threads, both tasks pass this wait only when they run at the same time.
        await(started); // значит, в разных потоках
        done.countDown();
      });
    done.await();

    // WAITING после задачи - только в ожидании новой
    for (Thread t : threads)
      while (t.getState() != Thread.State.WAITING)
        Thread.sleep(1);
    pool.close();

    for (Thread t : threads) {
      // A bounded join followed by isAlive shows that close ended each idle worker.
      t.join(5000);
      assertFalse(t.isAlive());
    }
  }
}
