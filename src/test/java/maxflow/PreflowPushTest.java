/*
 * Checks PreflowPush.computeMaxFlow on small networks built fresh for each test. Capacities and
 * the resulting flow live in EdgeMaps keyed by edge. Each test creates its edges through edge(),
 * which stores the capacity, then compares the returned value and the flow on single edges.
 * Integer.MAX_VALUE stands for an unbounded edge, and equal source and sink or a negative capacity
 * must raise GraphException.
 */
package maxflow;

import graphlib.base.Edge;
import graphlib.base.EdgeMap;
import graphlib.base.Graph;
import graphlib.base.GraphException;
import graphlib.base.Node;
import org.junit.Test;

import static org.junit.Assert.*;

public class PreflowPushTest {
    private static final int INFINITE = Integer.MAX_VALUE;

    private final Graph graph = new Graph();
    private final EdgeMap capacities = new EdgeMap();
    private final EdgeMap flow = new EdgeMap();

    private Edge edge(Node from, Node to, int capacity) {
        Edge edge = graph.createEdge(from, to);
        capacities.setInt(edge, capacity);
        return edge;
    }

    @Test
    public void bottleneckNetworkWithInfiniteEdge() {
        // s->a 10, s->b 5, a->b 15, a->t 4, b->t infinite: the source's edges (15) are the cut.
        Node s = graph.createNode(), a = graph.createNode(), b = graph.createNode(), t = graph.createNode();
        Edge sa = edge(s, a, 10), sb = edge(s, b, 5), ab = edge(a, b, 15), at = edge(a, t, 4), bt = edge(b, t, INFINITE);

        // s sends 10 to a and 5 to b; a passes 4 to t and 6 to b, so b carries 5+6=11 to t and
        // 4+11=15 arrive.
        assertEquals(15, new PreflowPush().computeMaxFlow(graph, s, t, capacities, flow));
        assertEquals(10, flow.getInt(sa));
        assertEquals(5, flow.getInt(sb));
        assertEquals(4, flow.getInt(at));
        assertEquals(6, flow.getInt(ab));
        assertEquals(11, flow.getInt(bt));
    }

    @Test
    public void flowThatCannotReachTheSinkIsSentBack() {
        // s->a 8, a->t 3, a->c 5 where c is a dead end: only 3 arrive, a's edge keeps 3.
        Node s = graph.createNode(), a = graph.createNode(), c = graph.createNode(), t = graph.createNode();
        Edge sa = edge(s, a, 8);
        edge(a, t, 3);
        Edge ac = edge(a, c, 5);

        // a receives 8 but can pass on only 3, so the other 5 return to s and s->a ends at 3.
        assertEquals(3, new PreflowPush().computeMaxFlow(graph, s, t, capacities, flow));
        assertEquals(3, flow.getInt(sa));
        assertEquals(0, flow.getInt(ac));
    }

    @Test
    public void pathOfInfiniteEdgesGivesInfiniteFlow() {
        Node s = graph.createNode(), a = graph.createNode(), t = graph.createNode();
        Edge sa = edge(s, a, INFINITE);
        edge(a, t, INFINITE);
        edge(s, t, 2);

        // The total stays at MAX_VALUE even with the parallel s->t edge of 2, since MAX_VALUE + 2
        // would overflow int.
        assertEquals(INFINITE, new PreflowPush().computeMaxFlow(graph, s, t, capacities, flow));
        assertEquals(INFINITE, flow.getInt(sa));
    }

    @Test
    public void sourceWithoutOutgoingEdgesGivesZero() {
        Node s = graph.createNode(), t = graph.createNode();
        // The only edge runs t->s, so nothing can leave the source.
        edge(t, s, 7);
        assertEquals(0, new PreflowPush().computeMaxFlow(graph, s, t, capacities, flow));
    }

    @Test(expected = GraphException.class)
    public void sameSourceAndSinkIsRejected() {
        Node s = graph.createNode();
        new PreflowPush().computeMaxFlow(graph, s, s, capacities, flow);
    }

    @Test(expected = GraphException.class)
    public void negativeCapacityIsRejected() {
        Node s = graph.createNode(), t = graph.createNode();
        edge(s, t, -1);
        new PreflowPush().computeMaxFlow(graph, s, t, capacities, flow);
    }
}
