package app.graphics;

import app.graphics.hierarchy.GroupRealizer;
import app.graphics.hierarchy.HierarchyCore;
import app.layout.EdgeLayout;
import graph.base.PathLocation;
import graph.layout.LayoutGraph;
import graph.layout.MapView;
import graphlib.base.Edge;
import graphlib.base.EdgeMap;
import graphlib.base.Node;

import java.util.HashMap;
import java.util.Map;

/**
 * A graph with a look for each node and edge. The looks are the layout's boxes and end points, so
 * a layout run on this graph moves them.
 */
public class EditState extends LayoutGraph {
    private final Map<Object, Config> nodeConfigs = new HashMap<>();
    private final Map<Object, EdgeRealizer> edgeConfigs = new HashMap<>();
    private HierarchyCore hierarchy;

    /** The node's look, made when first asked for: a group realizer for a group or folder node of the hierarchy. */
    public Config getNodeConfig(PathLocation node) {
        return nodeConfigs.computeIfAbsent(node, n -> hierarchy != null && !hierarchy.isNormalNode(node)
                ? new GroupRealizer(this, (Node) node) : new ShapeConfig());
    }

    public EdgeRealizer getEdgeConfig(Edge edge) {
        return edgeConfigs.computeIfAbsent(edge, e -> new EdgeRealizer(this, edge));
    }

    @Override
    public MapView boundsOf(PathLocation node) {
        return getNodeConfig(node);
    }

    @Override
    public EdgeLayout getEdgeLayout(Object edge) {
        return getEdgeConfig((Edge) edge);
    }

    public EdgeMap createEdgeMap() {
        return new EdgeMap();
    }

    /** An edge map holds nothing outside itself, so there is nothing to release. */
    public void disposeEdgeMap(EdgeMap map) {
    }

    /** The group hierarchy of this graph, or null. */
    public HierarchyCore getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(HierarchyCore hierarchy) {
        this.hierarchy = hierarchy;
    }
}
