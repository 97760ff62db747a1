package app.graphics;

import interval.Point;
import interval.Rect;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/** A port of a node, where edge ends attach: a 10 by 10 box around its location. */
public class EdgeEnd {
    Config owner;
    private TargetPoint parameter = new TargetPoint(0, 0);
    private boolean selected;

    /** Paints a port. */
    public interface Boundable {
        void paint(EdgeEnd port, Graphics2D g);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Whether the port belongs to a node. */
    public boolean isValid() {
        return owner != null;
    }

    /** The node's look. */
    public Flags getFlags() {
        return owner;
    }

    public TargetPoint getModelParameter() {
        return parameter;
    }

    public void setModelParameter(TargetPoint parameter) {
        this.parameter = parameter;
    }

    public Point getLocation() {
        return parameter.getModel().toPresentation(this, parameter);
    }

    public Rect getBounds() {
        Point location = getLocation();
        return new Rect(location.x - 5, location.y - 5, 10, 10);
    }

    public boolean contains(double x, double y) {
        return getBounds().contains(x, y);
    }

    /** Whether the port is painted as selected. */
    public static boolean isVisible(EdgeEnd port, Graphics2D g) {
        return port.isSelected();
    }

    /** The same as {@link #isVisible}. */
    public static boolean isSelected(EdgeEnd port, Graphics2D g) {
        return isVisible(port, g);
    }

    public static Rectangle2D frameOf(EdgeEnd port) {
        return port.getBounds();
    }

    /** The same as {@link #frameOf}. */
    public static Rectangle2D getFrame(EdgeEnd port) {
        return frameOf(port);
    }
}
