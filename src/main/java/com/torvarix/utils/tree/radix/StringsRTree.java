/*
 * Keeps string keys in a mutable radix tree whose edges carry key fragments and whose vertices
 * carry values, with the empty key stored on the head. put walks edges matched by insertComparator
 * and splits an edge where a key diverges inside its fragment; remove descends by included
 * fragments, then prunes or merges vertices left without a value. Searches go through the
 * superclass with the search comparator, and size is kept in step by put and remove.
 */
package com.torvarix.utils.tree.radix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Modifiable implementation of radix tree.
 */
public class StringsRTree<T> extends UnmodifiableRTreeImpl<T> implements RTree<T> {
  
  private final StringsComparator insertComparator;
  /**
   * Number of vertices holding a value; put raises it only when it fills an empty slot, and remove
   * lowers it when a value comes back.
   */
  int size = 0;

  public StringsRTree() {
    this(PlainStringsComparator.getInstance(), PlainStringsComparator.getInstance());
  }

  protected StringsRTree(StringsComparator insertComparator, StringsComparator searchComparator) {
    super(searchComparator);
    this.insertComparator = insertComparator;
    this.head = new VertexImpl();
  }

  public boolean put(String key, T value) {
    if (value == null || key == null) throw new NullPointerException();
    if (isStringEmpty(key)) { // the empty key is the head's own value, as remove() and the searches read it
      if (head.value() == null) size++;
      ((VertexImpl)head).value = value;
      return true;
    }

    Vertex currentVertex = head;
    String remaining = key;
    while (true) {
      boolean createVertexAndEdge = true;
      for (Edge edge : currentVertex.edges()) {
        String commonPrefix = insertComparator.commonPrefix(edge.key(), remaining);
        // A null or empty shared run means this edge starts with a different character, so the
        // next sibling is tried.
        if (isStringEmpty(commonPrefix)) continue;
        // The key diverges inside the fragment, e.g. edge "team" with key "tex" gives prefix "te",
        // suffix1 "am" and suffix2 "x"; with key "tea", suffix2 is empty.
        if (commonPrefix.length() < edge.key().length()) {
          String suffix1 = edge.key().substring(commonPrefix.length());
          String suffix2 = remaining.substring(commonPrefix.length());
          splitEdge((EdgeImpl)edge, commonPrefix, suffix1, suffix2, value);
          size++;
          return true;
        } else if (commonPrefix.length() >= remaining.length()) {
          if (edge.destVertex().value() == null) size++;
          ((VertexImpl)edge.destVertex()).value = value;
          return true;
        } else {
          currentVertex = edge.destVertex();
          remaining = remaining.substring(commonPrefix.length());
          createVertexAndEdge = false;
          break;
        }
      }
      // No edge shares a first character, so a new leaf carries the whole remainder.
      if (createVertexAndEdge) {
        createVertexAndEdge(remaining, value, (VertexImpl)currentVertex);
        size++;
        return true;
      }
    }
  }

  public T remove(String key) {
    if (key == null) throw new NullPointerException();
    T res = remove(head, key);
    if (res != null) {
      size--;
    }
    return res;
  }

  /**
   * Strips matching fragments off the key until it is empty, clears that vertex's value, then
   * tidies each edge on the way back up; edges whose fragment prefixes the key are tried in turn
   * until one yields a value.
   */
  private T remove(Vertex currentVertex, String key) {
    if (isStringEmpty(key)) {
      T value = (T) currentVertex.value();
      ((VertexImpl)currentVertex).value = null;
      return value;
    }
    for (Iterator<Edge> iter = currentVertex.edges().iterator(); iter.hasNext(); ) {
      Edge e = iter.next();
      final String edgeKey = e.key();
      final Vertex destVertex = e.destVertex();
      if (insertComparator.included(edgeKey, key)) {
        T val = remove(destVertex, key.substring(edgeKey.length()));
        if (val != null) {
          if (removeDestVertex((EdgeImpl)e)) {
            iter.remove();
          }
          return val;
        }
      }
    }
    return null;
  }

  public int size() {
    return size;
  }

  public boolean isEmpty() {
    return size == 0;
  }

  /**
   * Returns true when the child has neither value nor edges, so the caller drops the edge; a
   * valueless child with one edge is bypassed by joining fragments, e.g. "te" and "am" into
   * "team".
   */
  private static boolean removeDestVertex(EdgeImpl edge) {
    VertexImpl destVertex = edge.destVertex;
    if (destVertex.value == null) {
      if (destVertex.edgesSize() == 0) {
        return true;
      } else if (destVertex.edgesSize() == 1) {
        edge.key = edge.key.concat(destVertex.edges().get(0).key());
        edge.destVertex = (VertexImpl)destVertex.edges().get(0).destVertex();
        return false;
      }
    }
    return false;
  }

  private void createVertexAndEdge(String remaining, T value, VertexImpl parent) {
    VertexImpl newVertex = new VertexImpl();
    newVertex.value = value;
    EdgeImpl edge = new EdgeImpl(remaining, newVertex);
    parent.addEdge(edge);
  }

  /**
   * For edge "team" and key "tex" the edge becomes "te" to a new vertex with edges "am" (old
   * child) and "x" (new leaf); for key "tea" the new vertex takes the value instead.
   */
  private void splitEdge(EdgeImpl edge, String commonPrefix, String suffix1, String suffix2, T value) {
    EdgeImpl edge1 = new EdgeImpl(suffix1, edge.destVertex);
    VertexImpl vertex1 = new VertexImpl();
    vertex1.addEdge(edge1);
    edge.destVertex = vertex1;
    edge.key = commonPrefix;
    if (!isStringEmpty(suffix2)) {
      createVertexAndEdge(suffix2, value, vertex1);
    } else {
      vertex1.value = value;
    }
  }

  /**
   * The edge list is created on the first addEdge; until then edges() returns the library's
   * immutable empty list.
   */
  private static class VertexImpl implements Vertex {

    private List<Edge> edges = null;
    private Object value;

    int edgesSize() {
      return edges == null ? 0 : edges.size();
    }

    boolean addEdge(EdgeImpl edge) {
      if (edges == null) edges = new ArrayList<Edge>(10);
      return edges.add(edge);
    }

    public List<Edge> edges() {
      if (edges != null)
        return edges;
      return Collections.emptyList();
    }

    public Object value() {
      return value;
    }
  }

  private static class EdgeImpl implements Edge {

    String key;
    VertexImpl destVertex;

    private EdgeImpl(String key, VertexImpl destVertex) {
      this.key = key;
      this.destVertex = destVertex;
    }

    public Vertex destVertex() {
      return destVertex;
    }

    public String key() {
      return key;
    }

  }

}
