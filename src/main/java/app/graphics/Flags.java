package app.graphics;

import graph.layout.MapView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The look of a node: its box (also its box in a layout), colours, stroke and selection. The
 * statics are guards that stay 0 and false.
 */
public class Flags extends MapView {
    public static int mode;
    public static boolean flag;
    public static boolean showEmpty;

    private Color fillColor = Color.WHITE;
    private Color lineColor = Color.BLACK;
    private Color portColor = Color.BLACK;
    private Color outlineColor;
    private BasicStrokes stroke = BasicStrokes.THIN;
    private boolean selected;

    public Color getFillColor() {
        return fillColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public Color getLineColor() {
        return lineColor;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public Color getPortColor() {
        return portColor;
    }

    public void setPortColor(Color portColor) {
        this.portColor = portColor;
    }

    public Color getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(Color outlineColor) {
        this.outlineColor = outlineColor;
    }

    public BasicStrokes getStroke() {
        return stroke;
    }

    public void setStroke(BasicStrokes stroke) {
        this.stroke = stroke;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public Rectangle2D.Double getBoundingBox() {
        return new Rectangle2D.Double(x, y, width, height);
    }

    /** The same as {@link #findBBIntersection}: the shape is the box. */
    public boolean findIntersection(double x1, double y1, double x2, double y2, Point2D result) {
        return findBBIntersection(x1, y1, x2, y2, result);
    }

    /**
     * Where the segment from (x1, y1) to (x2, y2) crosses the outline, when exactly one end is
     * inside; false, and result unchanged, otherwise.
     */
    public boolean findBBIntersection(double x1, double y1, double x2, double y2, Point2D result) {
        boolean inside = contains(x1, y1);
        if (inside == contains(x2, y2)) return false;
        double near = 0, far = 1;
        for (int i = 0; i < 40; i++) {
            double middle = (near + far) / 2;
            if (contains(x1 + (x2 - x1) * middle, y1 + (y2 - y1) * middle) == inside) near = middle;
            else far = middle;
        }
        result.setLocation(x1 + (x2 - x1) * near, y1 + (y2 - y1) * near);
        return true;
    }

    /** Grows the rectangle to hold the box; an empty rectangle (width 0 or less) takes the box. */
    public void calcUnionRect(Rectangle2D union) {
        if (union.getWidth() <= 0) union.setRect(this);
        else union.add(this);
    }

    /** Fills and outlines the box. */
    public void paint(Graphics2D g) {
        if (fillColor != null) {
            g.setColor(fillColor);
            g.fill(this);
        }
        if (lineColor != null && stroke != null) {
            g.setColor(selected ? lineColor.brighter() : lineColor);
            g.setStroke(stroke);
            g.draw(this);
        }
    }

    /** Only fills the box. */
    public void paintSloppy(Graphics2D g) {
        if (fillColor == null) return;
        g.setColor(fillColor);
        g.fill(this);
    }

    public void write(ObjectOutputStream out) throws IOException {
        out.writeDouble(x);
        out.writeDouble(y);
        out.writeDouble(width);
        out.writeDouble(height);
        out.writeObject(new Color[] {fillColor, lineColor, portColor, outlineColor});
        out.writeBoolean(selected);
    }

    public void read(ObjectInputStream in) throws IOException, ClassNotFoundException {
        setFrame(in.readDouble(), in.readDouble(), in.readDouble(), in.readDouble());
        Color[] colors = (Color[]) in.readObject();
        fillColor = colors[0];
        lineColor = colors[1];
        portColor = colors[2];
        outlineColor = colors[3];
        selected = in.readBoolean();
    }
}
