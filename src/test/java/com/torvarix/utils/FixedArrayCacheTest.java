/*
 * Tests FixedArrayCache of capacity 3, plus capacity 2 with keys from 5 to 7. add returns keys in
 * sequence and drops the oldest entry once full, and contains gives an entry's key or -1. update
 * moves an entry to newest under a new key, and keys wrap from the maximum back to the initial
 * value.
 */
package com.torvarix.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class FixedArrayCacheTest {

    private final FixedArrayCache<String> c = new FixedArrayCache<>(3);

    @Test
    public void addGetAndDropOldest() {
        assertEquals(0, c.add("a"));
        assertEquals(1, c.add("b"));
        assertEquals(2, c.add("c"));
        assertEquals("a", c.get(0));
        assertEquals(2, c.contains("c"));

        // The fourth add evicts "a", so key 0 now maps to nothing.
        assertEquals(3, c.add("d"));
        assertNull(c.get(0));
        assertEquals(-1, c.contains("a"));
        assertEquals("b", c.get(1));
        assertEquals("d", c.get(3));
    }

    @Test
    public void updateMovesToNewestWithNewKey() {
        c.add("a");
        c.add("b");
        c.add("c");

        // "a" gets the next key 3, and key 0 is freed; getFirst then returns the moved entry.
        assertEquals(3, c.update(0));
        assertEquals("a", c.get(3));
        assertEquals("a", c.getFirst());
        assertEquals("c", c.get(2));
        // Key 7 was never issued, so the update returns -1.
        assertEquals(-1, c.update(7));

        c.add("d"); // вытесняет b, а не поднятый a
        assertEquals(-1, c.contains("b"));
        assertEquals(3, c.contains("a"));
    }

    @Test
    public void keysWrapFromMaxValueToInitValue() {
        // Keys run 5, 6, 7 and then wrap to 5. "c" at 7 evicts "a" at 5, and "d" takes 5, evicting
        // "b" at 6.
        FixedArrayCache<String> w = new FixedArrayCache<>(2, 5, 7);
        w.add("a");
        w.add("b");
        assertEquals(7, w.add("c"));
        assertEquals(5, w.add("d"));
        assertEquals("c", w.get(7));
        assertEquals("d", w.get(5));
        assertEquals(7, w.contains("c"));
        assertNull(w.get(6));
        // 4 lies below the key range, so nothing is ever stored there.
        assertNull(w.get(4));
    }

    @Test
    public void updateWrapsKeysLikeAdd() {
        FixedArrayCache<String> w = new FixedArrayCache<>(2, 5, 7);
        w.add("a");
        w.add("b");
        w.add("c");
        // With "a" already evicted from 5, moving "b" from 6 takes the wrapped key 5.
        assertEquals(5, w.update(6));
        assertEquals("b", w.get(5));
        assertEquals("c", w.get(7));
    }
}
