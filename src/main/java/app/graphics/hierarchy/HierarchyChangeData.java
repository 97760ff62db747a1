package app.graphics.hierarchy;

import graphlib.base.Graph;

/**
 * A change of a hierarchy: its type ({@link HierarchyCore#PARENT_CHANGED}, KIND_CHANGED or
 * CONTENT_MOVED), the graph where it happened, what was there before (context) and the node concerned (data).
 */
public class HierarchyChangeData {
    private final HierarchyCore hierarchy;
    private final byte type;
    private final Graph graph;
    private final Object context;
    private final Object data;

    public HierarchyChangeData(HierarchyCore hierarchy, byte type, Graph graph, Object context, Object data) {
        this.hierarchy = hierarchy;
        this.type = type;
        this.graph = graph;
        this.context = context;
        this.data = data;
    }

    public Object getSource() {
        return hierarchy;
    }

    public HierarchyCore getHierarchy() {
        return hierarchy;
    }

    public byte getType() {
        return type;
    }

    public Graph getGraph() {
        return graph;
    }

    public Object getContext() {
        return context;
    }

    public Object getData() {
        return data;
    }
}
