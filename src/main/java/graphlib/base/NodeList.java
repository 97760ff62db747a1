package graphlib.base;

import java.util.ArrayList;
import java.util.List;

/** A list of nodes that also serves as a FIFO queue ({@link #add} at the end, {@link #popNode} from the front). */
public class NodeList {
    private final List<Node> nodes = new ArrayList<>();
    private int head;

    public void add(Node node) {
        nodes.add(node);
    }

    public boolean isEmpty() {
        return head == nodes.size();
    }

    public Node popNode() {
        return nodes.get(head++);
    }

    public NodeCursor nodes() {
        return new NodeCursor(nodes.subList(head, nodes.size()));
    }
}
