package graphlib.base;

import graph.base.PathLocation;

/** A directed edge of a {@link Graph}. */
public class Edge {
    private final int index;
    private final Node source;
    private final Node target;

    Edge(int index, Node source, Node target) {
        this.index = index;
        this.source = source;
        this.target = target;
    }

    public int index() {
        return index;
    }

    public Node source() {
        return source;
    }

    public Node target() {
        return target;
    }

    private boolean fixed;

    /** The graph of the source node. */
    public Graph getGraph() {
        return source.getGraph();
    }

    /** Whether the edge's path is to stay as it is; layout-port code prefers edges that are not fixed. */
    public boolean isFixed() {
        return fixed;
    }

    /** The end that is not the given one. */
    public Node opposite(PathLocation node) {
        return node == source ? target : source;
    }

    @Override
    public String toString() {
        return source + "->" + target;
    }
}
