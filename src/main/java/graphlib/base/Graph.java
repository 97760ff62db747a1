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

    /** The same as {@link #createEdge(Node, Node)}, for ends known as path locations. */
    public Edge createEdge(graph.base.PathLocation source, graph.base.PathLocation target) {
        return createEdge((Node) source, (Node) target);
    }

    public int nodeCount() {
        return nodes.size();
    }

    public int edgeCount() {
        return edges.size();
    }

    /** The first edge, or null when there is none. */
    public Edge firstEdge() {
        return edges.isEmpty() ? null : edges.get(0);
    }

    public Node[] getNodeArray() {
        return nodes.toArray(new Node[0]);
    }

    /** Walks over a copy, so nodes may be removed on the way. */
    public NodeCursor nodes() {
        return new NodeCursor(new ArrayList<>(nodes));
    }

    /** Walks over a copy, so edges may be removed on the way. */
    public EdgeCursor edges() {
        return new EdgeCursor(new ArrayList<>(edges));
    }

    /**
     * Takes the node and its edges out of the graph; {@link #reinsertNode} and {@link #reinsertEdge}
     * put them back. Indices are not renumbered, so while a node is out, a new node may share its index.
     */
    public void removeNode(Node node) {
        for (EdgeCursor c = node.edges(); c.ok(); c.next()) removeEdge(c.edge());
        nodes.remove(node);
    }

    public void removeEdge(Edge edge) {
        edges.remove(edge);
        edge.source().out.remove(edge);
        edge.target().in.remove(edge);
    }

    public void reinsertNode(Node node) {
        nodes.add(node);
    }

    public void reinsertEdge(Edge edge) {
        edges.add(edge);
        edge.source().out.add(edge);
        edge.target().in.add(edge);
    }
}
