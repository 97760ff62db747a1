package graphlib.base;

import java.util.ArrayList;
import java.util.List;

/** A node of a {@link Graph} with its incoming and outgoing edges. */
public class Node {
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

    @Override
    public String toString() {
        return "n" + index;
    }
}
