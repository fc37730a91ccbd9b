/*
 * Graph vertex holding an arbitrary value plus lists of incoming and outgoing neighbours;
 * OrientedGraph fills both sides of each link, and the owning graph keeps the index current.
 */
package com.torvarix.utils.graph;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GraphVertex {

  private final Graph graph;
  private Object value;

  private List<GraphVertex> incomingVertexes = new LinkedList<GraphVertex>();
  private List<GraphVertex> outgoingVertexes = new LinkedList<GraphVertex>();

  private int index;

  public GraphVertex(Graph graph) {
    this(graph, null);
  }

  public GraphVertex(Graph graph, Object value) {
    this.graph = graph;
    this.value = value;
    // The -1 is replaced at once by addVertex with the vertex's list position, e.g. 0 for the
    // first vertex created.
    index = -1;
    graph.addVertex(this);
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public Object getValue() {
    return value;
  }


  //  обработка входящих узлов
  List<GraphVertex> getIncomingVertexes() {
    // A copy is returned, so callers may change this vertex's links while iterating it.
    return new ArrayList<GraphVertex>(incomingVertexes);
  }

  boolean containsIncomingVertexes() {
    return !incomingVertexes.isEmpty();
  }

  void addIncomingVertex(GraphVertex vertex) {
    // No duplicate check: linking the same pair twice stores the neighbour twice.
    incomingVertexes.add(vertex);
  }

  boolean removeIncomingVertex(GraphVertex vertex) {
    // List.remove drops only the first matching entry.
    return incomingVertexes.remove(vertex);
  }


  //  обработка исходящих узлов
  List<GraphVertex> getOutgoingVertexes() {
    return new ArrayList<GraphVertex>(outgoingVertexes);
  }

  boolean containsOutgoingVertexes() {
    return !outgoingVertexes.isEmpty();
  }

  void addOutgoingVertex(GraphVertex vertex) {
    outgoingVertexes.add(vertex);
  }

  boolean removeOutgoingVertex(GraphVertex vertex) {
    return outgoingVertexes.remove(vertex);
  }


  public Graph getGraph() {
    return graph;
  }

  void setIndex(int index) {
    this.index = index;
  }

  int getIndex() {
    return index;
  }
}
