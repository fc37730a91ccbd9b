/*
 * Checks that a counter made with 0 and 2 cycles 1, 2, then back to 0, with each call returning
 * the new stored value.
 */
package com.torvarix.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CycleNonblockingCounterTest {

    @Test
    public void incrementAndDecrementReturnStoredValue() {
        CycleNonblockingCounter c = new CycleNonblockingCounter(0, 2);
        assertEquals(1, c.increment());
        assertEquals(2, c.increment());
        assertEquals(0, c.increment());

        // Decrementing from 0 wraps to the maximum, 2.
        assertEquals(2, c.decrement());
        assertEquals(2, c.getValue());
    }
}
