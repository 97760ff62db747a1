package b.g.c.a;

import b.f.i;
import b.f.j;
import b.g.aD;
import b.i.v;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class a1Test {
    private final aD graph = new aD();
    private final au data = new au();
    private final J layers = new J();
    private final a1 distances = new a1();
    // A and B plain nodes; C and D stand for the same edge C-D.
    private j A, B, C, D;
    private i edge;

    @Before
    public void fourNodes() {
        A = graph.createNode(0, 0, 30);
        B = graph.createNode(60, 0, 30);
        C = graph.createNode(100, 0, 10);
        D = graph.createNode(120, 0, 10);
        edge = graph.createEdge(C, D);
        data.a(C).setType((byte) 8);
        data.a(C).setEdge(edge, D);
        data.a(D).setType((byte) 8);
        data.a(D).setEdge(edge, C);
    }

    private double between(j left, j right) {
        distances.a(graph, layers, data);
        double result = distances.a(graph, null, data, left, right);
        distances.b(graph, layers, data);
        return result;
    }

    @Test
    public void distanceOfTwoNeighbours() {
        assertEquals(30, between(A, B), 1e-9);   // two nodes: e()
        assertEquals(20, between(B, C), 1e-9);   // node and edge: b()
        assertEquals(20, between(C, D), 1e-9);   // same edge: max(b(), a())
        distances.a(false);
        assertEquals(15, between(C, D), 1e-9);   // without that spacing: a()
    }

    @Test
    public void typeFifteenAndGroupShortcuts() {
        data.a(A).setType((byte) 15);
        data.a(A).setMargin(new Margin(50));
        assertEquals(20, between(null, A), 1e-9); // at a layer's end: b(), margin ignored
        assertEquals(50, between(A, B), 1e-9);    // with both neighbours the parts count
        data.a(A).setGroup(new ag(1));
        data.a(B).setGroup(new ag(2));
        distances.b(true);
        assertEquals(0, between(A, B), 1e-9);
    }

    @Test
    public void outlinesAddTheirReachAndAreMovedBack() {
        v right = new v(), left = new v();
        right.add(0, 10, -5);                      // B's outline reaches 5 left of its box
        left.add(0, 10, 40);                       // A's reaches 10 past its width 30
        data.a(A).setOutline(1, left);
        data.a(B).setOutline(3, right);
        // boxes 30 apart, outlines 55 - 40 = 15 apart: 15 more than the nodes' 30
        assertEquals(45, between(A, B), 1e-9);
        assertEquals(-5, right.a(), 1e-9);
        assertEquals(40, left.d(), 1e-9);
        assertEquals(10, between(A, null), 1e-9);  // alone: the reach past the width
    }

    @Test
    public void constraintAndDescriptorRaiseTheDistance() {
        data.a(edge).setDescriptor(new H(new az((byte) 1, (byte) 0, (byte) 0), 10));
        double share = 2 * 10 / Math.sqrt(2);
        assertEquals(20 + share, between(C, A), 1e-9); // C's other end D lies to its right
        assertEquals(20, between(D, A), 1e-9);         // D's other end C lies to its left
        assertEquals(20 + share, between(A, D), 1e-9); // mirrored for the right neighbour
        graph.setData(d.class, new d(60));
        assertEquals(60, between(A, B), 1e-9);
    }
}
