package graphlib.base;

import graph.base.PathLocation;

import java.util.ArrayList;
import java.util.List;

/** A node of a {@link Graph} with its incoming and outgoing edges. */
public class Node implements PathLocation {
    private final Graph graph;
    private final int index;
    final List<Edge> out = new ArrayList<>();
    final List<Edge> in = new ArrayList<>();

    Node(Graph graph, int index) {
        this.graph = graph;
        this.index = index;
    }

    public Graph getGraph() {
        return graph;
    }

    public int index() {
        return index;
    }

    public int outDegree() {
        return out.size();
    }

    public int inDegree() {
        return in.size();
    }

    public EdgeCursor outEdges() {
        return new EdgeCursor(out);
    }

    public EdgeCursor inEdges() {
        return new EdgeCursor(in);
    }

    /** The outgoing, then the incoming edges; a self-loop comes once. */
    public EdgeCursor edges() {
        List<Edge> all = new ArrayList<>(out);
        for (Edge edge : in) if (edge.source() != this) all.add(edge);
        return new EdgeCursor(all);
    }

    /** The other end of each of {@link #edges()}. */
    public NodeCursor neighbors() {
        List<Node> all = new ArrayList<>();
        for (EdgeCursor c = edges(); c.ok(); c.next()) all.add(c.edge().opposite(this));
        return new NodeCursor(all);
    }

    @Override
    public String toString() {
        return "n" + index;
    }
}
