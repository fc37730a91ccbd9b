package com.torvarix.utils.tree.radix;

import java.util.Collection;
import java.util.List;

/**
 * A key is the concatenation of edge keys on the path from head to a vertex, and that vertex holds
 * the key's value; inner vertices may hold null. In the implementations shown, the empty key's
 * value sits on head itself. Vertex.value() returns Object, so callers cast to T. Searches use the
 * implementation's StringsComparator, which may differ from the one used to place keys, as in
 * TemplatesRTree. The file-based tree builds a new Vertex on every destVertex() call, so vertices
 * must not be compared by identity. StringsRTree keeps the edges of one vertex free of a shared
 * prefix and merges valueless single-edge vertices on removal.
 */
public interface UnmodifiableRTree<T> {

    /**
     * Returns head vertex of the tree. Might return irrelevant results on concurrent modification.
     * @return head vertex of the tree
     */
    public Vertex head();

    /**
     * Searches corresponding tree's value using specified value's key.
     * @param key the key to search
     * @return corresponding key's value or null otherwise
     * @throws NullPointerException if key is null
     */
    public T get(String key);

    /**
     * Searches entry with maximum included (by StringsComparator) key.
     * @param firstKey the key to search
     * @return entry with maximum included (by StringsComparator) key
     * or null if nothing was found
     * @throws NullPointerException if key is null
     */
    public Entry<T> getLastIncluded(String firstKey);

    /**
     * Searches first (according to StringsComparator) included entry.
     * @param lastKey key which corresponding value must be included in first found value
     * @return first (according to StringsComparator) entry with matching key
     * or null if nothing was found
     * @throws NullPointerException if key is null
     */
    public Entry<T> getFirstIncluded(String lastKey);

    /**
     * Returns collection of entries keys. Might return irrelevant results on concurrent modification.
     * @return collection of entries keys
     */
    public Collection<String> keys();

    /**
     * Returns collection of entries keys, which are great or equal to specified prefix comparing to it.
     * (according to tree's comparator). Might return irrelevant results on concurrent modification.
     * @param prefix the prefix to sort entries from
     * @return collection of entries keys
     */
    public Collection<String> keys(String prefix);

    /**
     * Returns set of all tree's values.
     * Might return irrelevant results on concurrent modification.
     * @return collection of all tree's values
     */
    public Collection<T> values();

    /**
     * Returns collection of entries values, which are great or equal to specified prefix comparing to it.
     * (according to tree's comparator). Might return irrelevant results on concurrent modification.
     * @return collection of entries values
     */
    public Collection<T> values(String firstKey);

    /**
     * Returns collection of all tree's entries.
     * Might return irrelevant results on concurrent modification.
     * @return collection of all tree's entries
     */
    public Collection<Entry<T>> entries();

    /**
     * Returns collection of entries, which are great or equal to specified prefix comparing to it.
     * (according to tree's comparator). Might return irrelevant results on concurrent modification.
     * @return collection of all tree's entries
     */
    public Collection<Entry<T>> entries(String firstKey);

    /**
     * Returns size of the tree in terms of number of key-value pairs (aka entries) contained in
     * the tree. Might return irrelevant results on concurrent modification.
     * @return size of the tree in terms of number of key-value pairs contained in
     * the tree.
     */
    public int size();

    /**
     * Returns number of tree's entries which keys are greater or equal to specified first key (according to tree's comparator).
     * Might return irrelevant results on concurrent modification.
     * @return number of tree's entries which keys are greater or equal to specified first key (according to tree's comparator).
     */
    public int size(String firstKey);

    /**
     * Returns true if the tree contains no entries.
     * @return true if the tree contains no entries.
     */
    public boolean isEmpty();

    /**
     * Returns true if there is no entries with keys greater
     * or equal to specified prefix comparing to it.
     * @return true if there is no entries with keys greater or
     * equal to specified prefix comparing to it.
     */
    public boolean isEmpty(String prefix);

    /**
     * Visits all the entries
     * @param visitor specified visitor visits specified collection entries
     */
    public void visit(Visitor<T> visitor);

    /**
     * Visits all the entries with
     * greater or equal keys related to comparing specified prefix
     * @param visitor specified visitor visits specified collection entries
     */
    public void visit(Visitor<T> visitor, String prefix);

    /**
     * Checks if specified tree contains specified key.
     * @param key the key to check
     * @return true if key is contained in tree.
     */
    public boolean containsKey(String key);

    /**
     * Checks if specified tree contains specified prefix.
     * @param prefix the prefix to check,
     * wildcard pattern such as * and ?
     * is maintained
     * @return true if prefix is contained in tree.
     */
    public boolean containsKeys(String prefix);

    /**
     * Checks if list contains specified value.
     * @param value the value to check
     * @return true, if value exists, false - otherwise.
     */
    public boolean containsValue(T value);

    /**
     * Checks if tree contains specified value , for entries with greater or equal to specified prefix
     * keys (related to tree's comparator)
     * @param value the value to check
     * @param prefix entry key's related prefix
     * @return true, if tree contains entry with greater or equal to prefix key, which value equals to specified.
     */
    public boolean containsValue(T value, String prefix);

    /**
     * Requires, that specified tree must implement
     * this interface to populate tree's entries.
     */
    public interface Visitor<T> {
        /**
         * Visits specified tree value ,
         * associated with corresponding key
         * @param key specified tree value related key
         * @param value specified tree value to visit
         * @return true to continue iteration
         */
        public boolean visit(String key, T value);
    }

    /**
     * Radix tree entry
     */
    public interface Entry<V> {

        /**
         * Returns entry key
         * @return entry key
         */
        public String getKey();

        /**
         * Returns entry value
         * @return entry value
         */
        public V getValue();

    }

    /**
     * Radix tree vertex
     */
    public interface Vertex {

        /**
         * Returns tree edges
         * @return tree edges
         */
        public List<Edge> edges();

        /**
         * If this vertex is final, it indicates, that is returns some valid value
         * @return returns vertex value if vertex is final, null otherwise
         */
        public Object value();

    }

    /**
     * Radix tree edge
     */
    public interface Edge {

        /**
         * Returns edge's destination vertex
         * @return edge's destination vertex
         */
        public Vertex destVertex();

        /**
         * Returns corresponding edge's key
         * @return corresponding edge's key
         */
        public String key();

    }

}
