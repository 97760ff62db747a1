package graphlib.base;

import java.util.ArrayList;
import java.util.List;

/**
 * A directed graph held as adjacency lists. Nodes and edges are numbered in creation order,
 * so {@link Node#index()} and {@link Edge#index()} can index arrays of size nodeCount/edgeCount.
 */
public class Graph {
    private final List<Node> nodes = new ArrayList<>();
    private final List<Edge> edges = new ArrayList<>();

    public Node createNode() {
        Node node = new Node(this, nodes.size());
        nodes.add(node);
        return node;
    }

    public Edge createEdge(Node source, Node target) {
        Edge edge = new Edge(edges.size(), source, target);
        edges.add(edge);
        source.out.add(edge);
        target.in.add(edge);
        return edge;
    }

    public int nodeCount() {
        return nodes.size();
    }

    public int edgeCount() {
        return edges.size();
    }

    public Node[] getNodeArray() {
        return nodes.toArray(new Node[0]);
    }

    public NodeCursor nodes() {
        return new NodeCursor(nodes);
    }

    public EdgeCursor edges() {
        return new EdgeCursor(edges);
    }
}
