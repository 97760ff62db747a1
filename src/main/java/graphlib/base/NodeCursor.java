package graphlib.base;

import java.util.List;

/** Walks over a sequence of nodes: {@code for (c = ...; c.ok(); c.next()) c.node();}. */
public class NodeCursor {
    private final List<Node> nodes;
    private int position;

    public NodeCursor(List<Node> nodes) {
        this.nodes = nodes;
    }

    public boolean ok() {
        return position < nodes.size();
    }

    /** The same as {@link #ok()}. */
    public boolean valid() {
        return ok();
    }

    public Node node() {
        return nodes.get(position);
    }

    /** The number of elements walked over, from the first one. */
    public int size() {
        return nodes.size();
    }

    public void next() {
        position++;
    }
}
