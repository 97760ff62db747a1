package graph.layout;

import app.layout.EdgeLayout;
import app.list.LabelList;
import graph.base.NodeMap;
import graph.base.PathLocation;
import graphlib.base.DataProvider;
import graphlib.base.Edge;
import graphlib.base.Graph;
import graphlib.base.Node;

import java.util.HashMap;
import java.util.Map;

/**
 * A graph with a box per node and a path per edge. The path holds the edge's points from the
 * source end to the target end; the data providers are found by key.
 */
public class LayoutGraph extends Graph {
    private final Map<Object, MapView> boxes = new HashMap<>();
    private final Map<Edge, LabelList> paths = new HashMap<>();
    private final Map<Object, NodeMap> providers = new HashMap<>();
    private final Map<Object, EdgeLayout> ends = new HashMap<>();

    public MapView boundsOf(PathLocation node) {
        return boxes.computeIfAbsent(node, n -> new MapView());
    }

    /** The same as {@link #boundsOf}. */
    public MapView layoutOf(PathLocation node) {
        return boundsOf(node);
    }

    public void setSize(PathLocation node, double width, double height) {
        MapView box = boundsOf(node);
        box.width = width;
        box.height = height;
    }

    /** Moves the node's top-left corner to (x, y). */
    public void setPosition(PathLocation node, double x, double y) {
        MapView box = boundsOf(node);
        box.x = x;
        box.y = y;
    }

    /** The edge's path, empty until set. */
    public LabelList bendsOf(Edge edge) {
        return paths.computeIfAbsent(edge, e -> new LabelList());
    }

    public void setBends(Edge edge, LabelList points) {
        paths.put(edge, points);
    }

    public void addDataProvider(Object key, NodeMap provider) {
        providers.put(key, provider);
    }

    /** The data provider registered under the key, or null. */
    public NodeMap nodeMapFor(Object key) {
        return providers.get(key);
    }

    /** The data provider registered under the key, or null; it must be a {@link DataProvider}. */
    public DataProvider getDataProvider(Object key) {
        return (DataProvider) providers.get(key);
    }

    public void removeDataProvider(Object key) {
        providers.remove(key);
    }

    /** The same as {@link #boundsOf}. */
    public MapView getNodeLayout(PathLocation node) {
        return boundsOf(node);
    }

    /** The end points of the edge, unset until a layout sets them. */
    public EdgeLayout getEdgeLayout(Object edge) {
        return ends.computeIfAbsent(edge, e -> new EdgeLayout());
    }

    /** Where the edge leaves its source: the point set in its edge layout, else the centre of the source box. */
    public interval.Point getSourcePointAbs(Edge edge) {
        interval.Point point = getEdgeLayout(edge).getSourcePoint();
        return point != null ? point : new interval.Point(boundsOf(edge.source()).getCenterX(), boundsOf(edge.source()).getCenterY());
    }

    /** Where the edge reaches its target, in the same way. */
    public interval.Point getTargetPointAbs(Edge edge) {
        interval.Point point = getEdgeLayout(edge).getTargetPoint();
        return point != null ? point : new interval.Point(boundsOf(edge.target()).getCenterX(), boundsOf(edge.target()).getCenterY());
    }

    public void removeNode(PathLocation node) {
        removeNode((Node) node);
    }
}
