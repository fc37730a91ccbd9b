/*
 * Tests DelayedQueue, where elements are offered with an absolute time in milliseconds. Elements
 * come out in time order and not before their time, and poll(ms) gives null when its wait ends
 * first. take returns on interrupt and leaves the flag set, and remove drops a single element.
 */
package com.torvarix.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class DelayedQueueTest {

    /**
     * JUnit creates a new instance for each test, so each test starts with an empty queue.
     */
    private final DelayedQueue<Object> q = new DelayedQueue<>();

    @Test
    public void pollsInTimeOrderNotBeforeTime() {
        long t = System.currentTimeMillis();
        // "b" is offered first but is due later, so the order comes from time, not insertion.
        q.offer("b", t + 60);
        q.offer("a", t + 30);

        assertEquals("a", q.poll(5000));
        // poll also waits until the element's time has come, not only until the queue is
        // non-empty.
        assertTrue(System.currentTimeMillis() >= t + 30);
        assertEquals("b", q.poll(5000));
        assertTrue(System.currentTimeMillis() >= t + 60);
    }

    @Test
    public void pollReturnsNullWhenIntervalEndsFirst() {
        long t = System.currentTimeMillis();
        q.offer("late", t + 10000);

        // The only element is due in 10 s, so a 30 ms poll ends first.
        assertNull(q.poll(30));
        assertTrue(System.currentTimeMillis() - t >= 30);
    }

    @Test(timeout = 5000)
    public void interruptEndsTakeAndKeepsFlag() throws Exception {
        final boolean[] interrupted = new boolean[1];
        Thread taker = new Thread(() -> {
            // take declares no checked exception, since the Runnable lambda compiles; after the
            // interrupt it returns instead of throwing.
            q.take();
            interrupted[0] = Thread.currentThread().isInterrupted();
        });
        taker.start();
        taker.interrupt();
        taker.join();
        assertTrue(interrupted[0]);
    }

    @Test
    public void removeTakesOneOut() {
        Object a = new Object();
        Object b = new Object();
        // Time 0 is already past, so both elements are due at once.
        q.offer(a, 0);
        q.offer(b, 0);

        q.remove(a);
        assertSame(b, q.poll(5000));
        // Polling b after removing a empties the queue.
        assertTrue(q.isEmpty());
    }
}
