/*
 * Checks the layering of a four-node graph that has a cycle and a self loop. After the call, a and
 * d share layer 0, b is in layer 1 and c is in layer 2. The graph then holds exactly the five
 * edges it started with.
 */
package b.g.c.a;

import b.f.i;
import b.f.j;
import b.g.aD;
import org.junit.Test;

import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ZTest {
    @Test
    public void layersByLongestPathAndHiddenEdgesComeBack() {
        // a->b->c, a->c; c->a closes a cycle and d->d is a loop: both are hidden while layering.
        aD graph = new aD();
        j a = graph.createNode(0, 0, 30), b = graph.createNode(0, 0, 30);
        j c = graph.createNode(0, 0, 30), d = graph.createNode(0, 0, 30);
        List<i> edges = List.of(graph.createEdge(a, b), graph.createEdge(b, c), graph.createEdge(a, c),
                graph.createEdge(c, a), graph.createEdge(d, d));
        J layers = new J();

        new Z(new b.g.c.h()).a(graph, layers, new au());

        // c lands in layer 2, not 1, because the path a->b->c is longer than the direct edge a->c.
        // d's only edge is its loop, so d starts at layer 0.
        assertEquals(List.of(a, d), layers.a(0).nodes());
        assertEquals(List.of(b), layers.a(1).nodes());
        assertEquals(List.of(c), layers.a(2).nodes());
        // Comparing as sets shows the same edges are back, and comparing sizes as well catches
        // duplicates that a set would hide.
        assertEquals(new HashSet<>(edges), new HashSet<>(graph.edges()));
        assertEquals(edges.size(), graph.edges().size());
    }
}
