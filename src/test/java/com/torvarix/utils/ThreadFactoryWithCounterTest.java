/*
 * Checks that thread names are the prefix followed by a counter that starts at the given value and
 * rises by one per thread: "worker-5", then "worker-6".
 */
package com.torvarix.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ThreadFactoryWithCounterTest {

  @Test
  public void namesArePrefixAndCounterFromStartValue() {
    ThreadFactoryWithCounter f = new ThreadFactoryWithCounter("worker-", 5);
    Runnable r = () -> { };
    assertEquals("worker-5", f.newThread(r).getName());
    assertEquals("worker-6", f.newThread(r).getName());
  }
}
