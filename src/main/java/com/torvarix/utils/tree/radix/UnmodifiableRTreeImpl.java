package com.torvarix.utils.tree.radix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Searches of a radix tree, made only through the Vertex and Edge interfaces,
 * so that they serve the tree in memory and the tree on file alike.
 * A stored key is the edge keys from head to a vertex whose value is not null.
 */
public abstract class UnmodifiableRTreeImpl<T> implements UnmodifiableRTree<T> {

  /**
   * Set by subclasses; every search and walk starts here.
   */
  protected Vertex head;
  private final StringsComparator searchComparator;

  /**
   * The comparator decides both which edges a lookup follows and which keys a prefix walk visits.
   */
  protected UnmodifiableRTreeImpl(StringsComparator searchComparator) {
    this.searchComparator = searchComparator;
  }

  static boolean isStringEmpty(String s) {
    return s == null || s.length() == 0;
  }

  public Vertex head() {
    return head;
  }

  public T get(String key) {
    // With templates, get("abc") returns the value stored under "a?c", because that key matched
    // all three characters.
    Entry<T> e = getLastIncluded(key);
    // only a stored key matched by the whole key is as long as the key
    return e != null && e.getKey().length() == key.length() ? e.getValue() : null;
  }

  public Entry<T> getLastIncluded(String firstKey) {
    // A null key throws at once, before the walk.
    if (firstKey == null) throw new NullPointerException();
    return lastIncluded(head, "", firstKey, null);
  }

  /**
   * Walks by the key: follows every edge whose key is included in the rest of the key,
   * cutting that many characters.
   * @return the entry with the longest stored key met (the first one of equal length)
   */
  private Entry<T> lastIncluded(Vertex v, String key, String rest, Entry<T> found) {
    // The strict > keeps the first entry found among keys of equal length, in edge order.
    if (v.value() != null && (found == null || key.length() > found.getKey().length()))
      found = new EntryImpl<T>(key, (T) v.value());
    for (Edge e : v.edges()) {
      String edgeKey = e.key();
      if (searchComparator.included(edgeKey, rest))
        found = lastIncluded(e.destVertex(), key + edgeKey, rest.substring(Math.min(edgeKey.length(), rest.length())), found);
    }
    return found;
  }

  public Entry<T> getFirstIncluded(String lastKey) {
    // The visitor returns false after the first entry, so the walk stops there. "First" means walk
    // order: a vertex before its children, then edges in order.
    final List<Entry<T>> res = new ArrayList<Entry<T>>(1);
    visit(new Visitor<T>() {
      public boolean visit(String key, T value) {
        res.add(new EntryImpl<T>(key, value));
        return false;
      }
    }, lastKey);
    return res.isEmpty() ? null : res.get(0);
  }

  public Collection<String> keys() {
    return keys("");
  }

  public Collection<String> keys(String prefix) {
    final List<String> res = new ArrayList<String>();
    visit(new Visitor<T>() {
      public boolean visit(String key, T value) {
        // ArrayList.add always returns true, so the walk is never stopped.
        return res.add(key);
      }
    }, prefix);
    return res;
  }

  public Collection<T> values() {
    return values("");
  }

  public Collection<T> values(String firstKey) {
    final List<T> res = new ArrayList<T>();
    visit(new Visitor<T>() {
      public boolean visit(String key, T value) {
        return res.add(value);
      }
    }, firstKey);
    return res;
  }

  public Collection<Entry<T>> entries() {
    return entries("");
  }

  public Collection<Entry<T>> entries(String firstKey) {
    final List<Entry<T>> res = new ArrayList<Entry<T>>();
    visit(new Visitor<T>() {
      public boolean visit(String key, T value) {
        return res.add(new EntryImpl<T>(key, value));
      }
    }, firstKey);
    return res;
  }

  public int size() {
    return size("");
  }

  /**
   * Builds the full key list just to count it, so the cost grows with the number of entries.
   */
  public int size(String firstKey) {
    return keys(firstKey).size();
  }

  public boolean isEmpty() {
    return isEmpty("");
  }

  public boolean isEmpty(String prefix) {
    // Stops at the first entry found, without collecting the rest.
    return getFirstIncluded(prefix) == null;
  }

  public void visit(Visitor<T> visitor) {
    visit(visitor, "");
  }

  public void visit(Visitor<T> visitor, String prefix) {
    if (prefix == null) throw new NullPointerException();
    walk(head, "", prefix, visitor);
  }

  /**
   * Visits, a vertex before its children, the entries whose stored key starts with the prefix.
   * @return false if the visitor stopped the walk
   */
  private boolean walk(Vertex v, String key, String prefix, Visitor<T> visitor) {
    // The prefix is the including key, so with templates a '?' in the prefix matches any character
    // of stored keys.
    if (v.value() != null && searchComparator.included(prefix, key) && !visitor.visit(key, (T) v.value()))
      return false;
    for (Edge e : v.edges()) {
      // For example, with prefix "abc", k = "ab" is checked against "ab" and descended into, while
      // k = "ax" fails against "ab" and its subtree is skipped.
      String k = key + e.key();
      // a key below may start with the prefix only if the prefix, cut to k's length, covers k
      if (searchComparator.included(prefix.substring(0, Math.min(prefix.length(), k.length())), k)
          && !walk(e.destVertex(), k, prefix, visitor))
        return false;
    }
    return true;
  }

  public boolean containsKey(String key) {
    // A vertex with a null value holds no key, so a null result from get always means the key is
    // absent.
    return get(key) != null;
  }

  public boolean containsKeys(String prefix) {
    return !isEmpty(prefix);
  }

  public boolean containsValue(T value) {
    return containsValue(value, "");
  }

  public boolean containsValue(final T value, String prefix) {
    final boolean[] found = new boolean[1];
    visit(new Visitor<T>() {
      public boolean visit(String key, T v) {
        // Visited values are never null. The walk stops at the first equal value, so found stays
        // true only on a match, and a null argument never matches.
        found[0] = v.equals(value);
        return !found[0];
      }
    }, prefix);
    return found[0];
  }

  /**
   * An immutable pair holding the stored key and value as they were when found.
   */
  private static class EntryImpl<T> implements Entry<T> {

    private final String key;
    private final T value;

    private EntryImpl(String key, T value) {
      this.key = key;
      this.value = value;
    }

    public String getKey() {
      return key;
    }

    public T getValue() {
      return value;
    }
  }

}
