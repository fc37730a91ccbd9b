package com.torvarix.utils;

import org.junit.Test;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class ThreadsPoolTest {

  private final Set<Thread> threads = Collections.newSetFromMap(new ConcurrentHashMap<Thread, Boolean>());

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
        max.accumulateAndGet(running.incrementAndGet(), Math::max);
        LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(5));
        running.decrementAndGet();
        done.countDown();
      });

    assertTrue(done.await(5, TimeUnit.SECONDS));
    assertTrue("max " + max, max.get() <= 3);
    assertTrue("threads " + threads.size(), threads.size() <= 3);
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
    assertTrue(started.await(5, TimeUnit.SECONDS));
    try {
      // поток пула занят: одну задачу может взять диспетчер, одну держит очередь
      assertThrows(ThreadsPool.TasksQueueOverflowException.class, () -> {
        for (int i = 0; i < 3; i++)
          pool.addTask(blocker);
      });
    } finally {
      release.countDown();
    }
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
        await(started); // обе задачи идут одновременно, значит в разных потоках
        done.countDown();
      });
    done.await();

    // после задачи поток переходит в WAITING только в ожидании новой задачи
    for (Thread t : threads)
      while (t.getState() != Thread.State.WAITING)
        Thread.sleep(1);
    pool.close();

    for (Thread t : threads) {
      t.join(5000);
      assertFalse(t.isAlive());
    }
  }
}
