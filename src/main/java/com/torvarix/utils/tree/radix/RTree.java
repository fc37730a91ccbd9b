package com.torvarix.utils.tree.radix;

/**
 * Adds put and remove to the read-only tree. Both reject a null key, and put also rejects a null
 * value.
 */
public interface RTree<T> extends UnmodifiableRTree<T> {

    /**
     * Puts some value into tree
     * @param key value's key
     * @param value value to put
     * @return true if the value was put
     * @throws NullPointerException if key or value is null
     */
    boolean put(String key, T value);

    /**
     * Removes a value from the tree
     * @param key value's key to remove
     * @return previous value or null if tree did not contain a value associated with the specified key
     * @throws NullPointerException if key is null
     */
    T remove(String key);

}
