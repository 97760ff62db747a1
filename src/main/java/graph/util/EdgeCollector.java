package graph.util;

import graph.base.PathLocation;
import graph.layout.LayoutGraph;
import graphlib.base.Edge;
import graphlib.base.EdgeCursor;
import graphlib.base.Node;

import java.util.ArrayList;
import java.util.List;

/** Hides edges and nodes of a graph as they are added; {@link #finish} puts them all back. */
public class EdgeCollector {
    private final LayoutGraph graph;
    private final List<Object> hidden = new ArrayList<>();

    public EdgeCollector(LayoutGraph graph) {
        this.graph = graph;
    }

    public void addEdge(Edge edge) {
        graph.removeEdge(edge);
        hidden.add(edge);
    }

    /** Hides the node with the edges it still has. */
    public void addNode(PathLocation node) {
        for (EdgeCursor c = node.edges(); c.ok(); c.next()) addEdge(c.edge());
        graph.removeNode(node);
        hidden.add(node);
    }

    /** Reinserts everything hidden, in reverse order, so each node is back before its edges. */
    public void finish() {
        for (int i = hidden.size() - 1; i >= 0; i--) {
            Object element = hidden.get(i);
            if (element instanceof Edge) graph.reinsertEdge((Edge) element);
            else graph.reinsertNode((Node) element);
        }
        hidden.clear();
    }
}
