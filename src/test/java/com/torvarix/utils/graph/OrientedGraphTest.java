/*
 * Tests a directed graph whose vertices are bound to one graph when created. addLink adds an edge
 * only between vertices of this graph and returns false otherwise. containsCircles reports whether
 * a cycle exists. getFirstCircle returns the vertex set of a cycle, or null when there is none.
 */
package com.torvarix.utils.graph;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OrientedGraphTest {

  @Test(timeout = 5000)
  public void backLinkMakesCircleAndRemovingVertexBreaksIt() {
    OrientedGraph g = new OrientedGraph();
    GraphVertex a = new GraphVertex(g), b = new GraphVertex(g), c = new GraphVertex(g);
    g.addLink(a, b);
    g.addLink(b, c);
    assertFalse(g.containsCircles());
    assertNull(g.getFirstCircle());

    // This edge closes a→b→c into a three-vertex cycle.
    g.addLink(c, a);
    assertTrue(g.containsCircles());
    assertEquals(new HashSet<GraphVertex>(Arrays.asList(a, b, c)), g.getFirstCircle());

    // Removing b also drops its edges, which breaks the only cycle.
    g.removeVertex(b);
    assertFalse(g.containsCircles());
  }

  @Test(timeout = 5000)
  public void circleLeavesOutPathFromAnotherCircle() {
    OrientedGraph g = new OrientedGraph();
    GraphVertex p = new GraphVertex(g), a = new GraphVertex(g), b = new GraphVertex(g), q = new GraphVertex(g);
    // p↔q and a↔b are two cycles joined by the edge p→a. The expected set holds a and b only, so
    // the path from the other cycle is not counted as part of the circle.
    g.addLink(p, a);
    g.addLink(a, b);
    g.addLink(b, a);
    g.addLink(p, q);
    g.addLink(q, p);
    assertEquals(new HashSet<GraphVertex>(Arrays.asList(a, b)), g.getFirstCircle());
  }

  @Test(timeout = 5000)
  public void addLinkRefusesVertexOfAnotherGraph() {
    OrientedGraph g = new OrientedGraph();
    GraphVertex a = new GraphVertex(g);
    GraphVertex other = new GraphVertex(new OrientedGraph());
    assertFalse(g.addLink(a, other));
    assertFalse(g.addLink(other, a));
  }
}
