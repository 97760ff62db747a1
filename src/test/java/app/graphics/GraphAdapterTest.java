package app.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import graph.base.PathLocation;
import graphlib.base.Edge;
import graphlib.base.Graph;
import org.junit.Test;

public class GraphAdapterTest {
    @Test
    public void makesDataModelGraphs() {
        GraphAdapter factory = new GraphAdapter();
        Graph graph = factory.createGraph("ignored");
        assertTrue(graph instanceof DataModel);
        PathLocation a = factory.createNode(graph, null), b = factory.createNode(graph, null);
        Edge edge = factory.createEdge(graph, a, b, null);
        assertEquals(2, graph.nodeCount());
        assertSame(a, edge.source());
        assertSame(graph, edge.getGraph());
    }
}
