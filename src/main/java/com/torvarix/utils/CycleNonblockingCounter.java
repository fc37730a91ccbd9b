/*
 * Keeps an integer that moves between initialValue and finalValue and wraps at either end, updated
 * without locks through compare-and-set retry loops on one AtomicInteger.
 */
package com.torvarix.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Неблокирующий циклический счетчик.
 */
public class CycleNonblockingCounter {

    private final int initialValue;
    private final int finalValue;

    private final AtomicInteger value;

    public CycleNonblockingCounter(int initialValue, int finalValue) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        value = new AtomicInteger(initialValue);
    }

    public int getValue() {
        return value.get();
    }

    /**
     * Увеличить значение счетчика.
     *
     * @return новое значение счетчика после увеличения
     */
    public int increment() {
        int v, n;

        do {
            v = value.get();
            // At finalValue the value wraps to initialValue, so a range of 1 to 3 gives 1, 2, 3,
            // 1; if another thread changed the value before compareAndSet, the loop retries.
            n = v == finalValue ? initialValue : v + 1;
        } while (!value.compareAndSet(v, n));

        return n;
    }

    /**
     * Уменьшить значение счетчика.
     *
     * @return новое значение счетчика после уменьшения
     */
    public int decrement() {
        int v, n;

        do {
            v = value.get();
            // Mirrors increment: at initialValue it wraps to finalValue.
            n = v == initialValue ? finalValue : v - 1;
        } while (!value.compareAndSet(v, n));

        return n;
    }
}
