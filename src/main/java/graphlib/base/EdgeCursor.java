package graphlib.base;

import java.util.List;

/** Walks over a sequence of edges: {@code for (c = ...; c.ok(); c.next()) c.edge();}. */
public class EdgeCursor {
    private final List<Edge> edges;
    private int position;

    public EdgeCursor(List<Edge> edges) {
        this.edges = edges;
    }

    public boolean ok() {
        return position < edges.size();
    }

    /** The same as {@link #ok()}. */
    public boolean valid() {
        return ok();
    }

    public Edge edge() {
        return edges.get(position);
    }

    /** The number of elements walked over, from the first one. */
    public int size() {
        return edges.size();
    }

    public void next() {
        position++;
    }
}
