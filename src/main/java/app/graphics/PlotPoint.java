/*
 * A movable, selectable point owned by an EdgeConfig. Each position change reports the previous
 * coordinates through pointMoved and then calls update, and each selection change notifies the
 * owner's DataModel. Hit tests use a circle of radius 5 for clicks and a rectangle test, inclusive
 * on every edge, for areas. Painting draws four 4×4 squares around the position, using a frame
 * rectangle shared from Workspace.
 */
package app.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import graphlib.base.Edge;
import interval.Point;

public class PlotPoint {

    double posX, posY;
    private EdgeConfig graph;

    public Edge getNode() {
        return graph.getEdge();
    }

    /**
     * The old coordinates are captured before they are overwritten, so pointMoved receives where
     * the point came from.
     */
    public void setPosition(double x, double y) {
        double px = posX;
        double py = posY;
        posX = x;
        posY = y;
        graph.pointMoved((PlotPoint) this, px, py);
        graph.update();
    }

    public void translate(double dx, double dy) {
        posX += dx;
        posY += dy;
        // posX - dx recovers the coordinate before the move: posX 10 after dx 3 reports 7.
        graph.pointMoved((PlotPoint) this, posX - dx, posY - dy);
        graph.update();
    }

    public double getPosX() {
        return posX;
    }

    public double getPosY() {
        return posY;
    }

    public boolean isSelected() {
        return selected;
    }

    protected PlotPoint(EdgeConfig port, double x, double y) {
        this.graph = port;
        posX = x;
        posY = y;
    }

    Point getLocation() {
        return new Point(getPosX(), getPosY());
    }

    public void setSelected(boolean selected) {
        // Only a real change notifies anyone; setting the same value again does nothing.
        if (selected != this.selected) {
            this.selected = selected;
            DataModel s = graph.getModel();
            if (Flags.mode == 0) {
                // When the owner has no model, the point keeps its new flag but no notification is
                // sent.
                if ((s == null)) {
                    return;
                }
            }
            s.pointSelectionChanged(this);
        }
    }

    public boolean containsPoint(double x, double y) {
        int flag = Flags.mode;
        // Squared distance is compared with 25, so no square root is needed. A click offset by
        // (3,4) gives 9+16=25, which is not below 25, so it misses: the radius-5 circle excludes
        // its own edge.
        int n1 = Double.compare(((posX - x) * (posX - x) + (y - posY) * (y - posY)), 25D);
        if (flag == 0) {
            return ((n1 < 0));
        } else
            return n1 != 0;
    }

    public boolean intersects(double x, double y, double w, double h) {
        int flag = Flags.mode;
        // The four bounds are checked in a chain through n1, returning false as soon as one fails.
        // A point lying exactly on x+w or y still counts as intersecting.
        int n1 = posX < (x + w) ? -1 : posX == (x + w) ? 0 : 1;
        if (((flag == 0))) {
            if ((n1 <= 0)) {
                n1 = posX > x ? 1 : posX == x ? 0 : -1;
            } else
                return false;
        }
        if (((flag == 0))) {
            if ((n1 >= 0)) {
                n1 = posY < (y + h) ? -1 : posY == (y + h) ? 0 : 1;
            } else
                return (false);
        }

        if (((flag == 0))) {
            if ((n1 <= 0)) {
                n1 = posY > y ? 1 : posY == y ? 0 : -1;
            } else
                return (false);
        }
        if (((flag == 0))) {
            return ((n1 >= 0));
        } else
            return n1 != 0;
    }

    /** Paints the point. */
    public void paint(Graphics2D g) {
        paintHandleWithColor(g, this.posX, this.posY, Color.black);
    }

    /**
     * Paints a handle at the given position.
     */
    public static void paintHandle(Graphics2D g, double posX, double posY) {
        paintHandleWithColor(g, posX, posY, Color.black);
    }

    /**
     * Paints a handle at the given position.
     */
    public static void paintHandleWithColor(Graphics2D g,
                                            double posX, double posY, Color color) {
        Color oldColor = g.getColor();
        // The rectangle is a shared Workspace instance that is overwritten on every call, so its
        // earlier values never matter.
        Rectangle2D.Double h = Workspace.getInstance().highlightFrame;
        h.height = h.width = 4;
        Stroke oldStroke = g.getStroke();
        g.setStroke(BasicStrokes.THIN);
        g.setColor(color);
        // Squares of size 4 at offsets -5 and +1 cover posX-5..posX-1 and posX+1..posX+5, which
        // leaves a 2-unit gap centred on the point.
        h.x = posX - 5;
        h.y = posY - 5;
        g.fill(h);
        h.x = posX + 1;
        h.y = posY + 1;
        g.fill(h);
        h.x = posX - 5;
        h.y = posY + 1;
        g.fill(h);
        h.x = posX + 1;
        h.y = posY - 5;
        g.fill(h);
        // The caller's color and stroke are put back, so drawing a handle leaves the graphics
        // state as it found it.
        g.setColor(oldColor);
        g.setStroke(oldStroke);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer().append("(");
        sb.append(posX).append(' ').append(posY).append(')');
        return (sb.toString());
    }

    private boolean selected;

    public static boolean enabled;
}
