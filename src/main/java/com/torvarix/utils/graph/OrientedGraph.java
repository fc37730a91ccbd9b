/*
 * Directed graph whose cycle queries run on an adjacency matrix: constructGraphMatrix encodes
 * links by vertex index, removeNonCircleVertexes prunes vertices that cannot lie on a cycle, and
 * findCircle walks the survivors to extract one cycle. Each query builds a fresh matrix, which the
 * pruning then overwrites.
 */
package com.torvarix.utils.graph;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class OrientedGraph extends Graph {

  public boolean addLink(GraphVertex start, GraphVertex end) {
    if (containsVertex(start) && containsVertex(end)) {
      start.addOutgoingVertex(end);
      end.addIncomingVertex(start);
      return true;
    } else {
      return false;
    }
  }

  private int[][] constructGraphMatrix() {

    int[][] matrix = new int[vertexes.size()][vertexes.size()];
    for (int i=0; i<matrix.length; i++) {
      for (int j=0; j<matrix.length; j++) {
        matrix[i][j] = 0;
      }
    }

    for (GraphVertex v1 : vertexes) {
      for (GraphVertex v2 : v1.getOutgoingVertexes()) {
         // Row is the source index and column the target, so an edge from vertex 2 to vertex 0
         // sets matrix[2][0].
         matrix [v1.getIndex()][v2.getIndex()] = 1;
      }
    }

    return matrix;
  }

  private static Collection<Integer> removeNonCircleVertexes(int[][] matrix) {

    Set<Integer> removedVertexes = new HashSet<Integer>(matrix.length);

    boolean removed = true;
    // Passes repeat until none removes anything, since removing a vertex can strand its
    // neighbours; with 0→1, 1→2, 2→1 vertex 0 goes (no incoming) while 1 and 2 stay.
    while(removed) {

      removed = false;

      for (int i=0; i<matrix.length; i++) {
        if (!removedVertexes.contains(i)) {

          boolean foundIn = false;
          boolean foundOut = false;

          for (int j=0; j<matrix.length && (!foundIn || !foundOut); j++) {
            foundOut = (foundOut || matrix[i][j]>0);
            foundIn = (foundIn || matrix[j][i]>0);
          }

          if (!foundIn || !foundOut) {
            removed = true;
            removedVertexes.add(i);
            for (int k=0; k<matrix.length; k++) {
              // Marking with -1 hides the vertex from later >0 checks without shifting indexes.
              matrix[i][k] = -1;
              matrix[k][i] = -1;
            }
          }
        }
      }
    }

    return removedVertexes;
  }

  public boolean containsCircles() {
    int[][] matrix = constructGraphMatrix();
    return (removeNonCircleVertexes(matrix).size()!=vertexes.size());
  }

  public Collection<GraphVertex> getFirstCircle() {

    int[][] matrix = constructGraphMatrix();
    Collection<Integer> removedVertexes = removeNonCircleVertexes(matrix);

    if (removedVertexes.size() == vertexes.size()) {
      return null;
    }

    Collection<GraphVertex> result = new LinkedHashSet<GraphVertex>(vertexes.size());

    for (int i=0; i<matrix.length; i++) {
      if (!removedVertexes.contains(i)) {
        GraphVertex vertex = vertexes.get(i);
        // Every survivor has an outgoing edge to another survivor, so the walk runs until it
        // revisits a vertex.
        findCircle(vertex, matrix, result);
        break;
      }
    }

    return result;
  }


  private void findCircle(GraphVertex currentVertex, int[][] matrix,
                                  Collection<GraphVertex> circle) {

    circle.add(currentVertex);

    for (int j=0; j<matrix[currentVertex.getIndex()].length; j++) {

      // Only the first surviving successor in index order is followed; pruned entries are -1.
      if (matrix[currentVertex.getIndex()][j] > 0) {
        GraphVertex nextVertex = vertexes.get(j);
        if (!circle.contains(nextVertex)) {
          findCircle(nextVertex, matrix, circle);
        } else {
          // обход замкнулся на nextVertex: узлы до него лишь ведут к циклу
          for (Iterator<GraphVertex> i = circle.iterator(); i.next() != nextVertex; ) {
            i.remove();
          }
        }
        break;
      }
    }
  }
}
