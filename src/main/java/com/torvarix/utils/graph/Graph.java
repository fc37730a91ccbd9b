/*
 * Base for graphs of GraphVertex objects: each vertex registers itself through addVertex, and code
 * here keeps every vertex index equal to its position in vertexes.
 */
package com.torvarix.utils.graph;

import java.util.LinkedList;
import java.util.List;

public abstract class Graph {

  protected final List<GraphVertex> vertexes = new LinkedList<GraphVertex>();

  public abstract boolean addLink(GraphVertex start, GraphVertex end);

  public boolean containsVertex(GraphVertex vertex) {
    return vertex.getGraph() == this;
  }

  void addVertex(GraphVertex vertex) {
    vertex.setIndex(vertexes.size());
    vertexes.add(vertex);
  }

  public void removeVertex(GraphVertex vertex) {

    // Every link to the vertex is dropped first, so no remaining vertex keeps a reference to it.
    for (GraphVertex v : vertexes) {
      v.removeIncomingVertex(vertex);
      v.removeOutgoingVertex(vertex);
    }

    vertexes.remove(vertex);

    // keep each vertex index equal to its position in the list
    int i = 0;
    for (GraphVertex v : vertexes) {
      v.setIndex(i++);
    }
  }
}
