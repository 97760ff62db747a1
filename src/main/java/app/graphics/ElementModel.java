/*
 * Paints a data model in two passes and hands out a fine and a coarse hit tester; DrawingCanvas
 * calls paintBackground before paintForeground, so edge ends lie under node boxes.
 */
package app.graphics;

import graphlib.base.Edge;
import graphlib.base.EdgeCursor;
import graphlib.base.NodeCursor;
import interval.Point;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/** Paints edges behind nodes; hit-tests everything when zoomed in, only nodes and edges when zoomed out. */
public class ElementModel implements LayerPainter {
    private final HitTester detailed = new DefaultHitTester();
    /**
     * Masks the types to nodes (1) and edges (0x10): a request of 0x51 becomes 0x11, so ports are
     * dropped.
     */
    private final HitTester simple = (model, types) -> detailed.elements(model, types & 0x11);

    public HitTester getDetailedHitTester() {
        return detailed;
    }

    public HitTester getSimpleHitTester() {
        return simple;
    }

    public void paintBackground(Graphics2D g, DataModel model) {
        for (EdgeCursor c = model.edges(); c.ok(); c.next()) {
            Edge edge = c.edge();
            Point from = model.getSourcePointAbs(edge), to = model.getTargetPointAbs(edge);
            // A selected edge is red and others black; THIN's width is in world units, scaled by
            // the canvas zoom.
            g.setColor(model.getEdgeConfig(edge).isSelected() ? Color.RED : Color.BLACK);
            g.setStroke(BasicStrokes.THIN);
            g.draw(new Line2D.Double(from, to));
        }
    }

    public void paintForeground(Graphics2D g, DataModel model) {
        for (NodeCursor c = model.nodes(); c.ok(); c.next()) model.getNodeConfig(c.node()).paint(g);
    }
}
