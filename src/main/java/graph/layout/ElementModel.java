package graph.layout;

import app.list.LabelCursor;
import graphlib.base.Edge;
import graphlib.base.NodeCursor;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** Geometry of the elements of a {@link LayoutGraph}. */
public class ElementModel {
    /** The smallest box holding the boxes of the nodes; an empty box at (0, 0) for no nodes. */
    public static Rectangle2D boundingBox(LayoutGraph graph, NodeCursor nodes) {
        Rectangle2D box = null;
        for (; nodes.ok(); nodes.next()) {
            MapView bounds = graph.boundsOf(nodes.node());
            if (box == null) box = bounds.getBounds2D();
            else box.add(bounds);
        }
        return box == null ? new Rectangle2D.Double() : box;
    }

    /** Whether the edge's line, from the source centre through its path to the target centre, meets the box. */
    public static boolean overlaps(LayoutGraph graph, Edge edge, Rectangle2D box) {
        double x = graph.boundsOf(edge.source()).getCenterX(), y = graph.boundsOf(edge.source()).getCenterY();
        for (LabelCursor c = graph.bendsOf(edge).cursor(); c.hasCurrent(); c.next()) {
            Point2D point = (Point2D) c.current();
            if (box.intersectsLine(x, y, point.getX(), point.getY())) return true;
            x = point.getX();
            y = point.getY();
        }
        MapView target = graph.boundsOf(edge.target());
        return box.intersectsLine(x, y, target.getCenterX(), target.getCenterY());
    }
}
