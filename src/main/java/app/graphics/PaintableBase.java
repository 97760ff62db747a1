package app.graphics;

import java.awt.Color;
import java.awt.Graphics2D;

/** A painter of a node's box that fills and outlines in the node's colours. */
public abstract class PaintableBase implements PortPainter {
    public void paint(Flags flags, Graphics2D g) {
        paintPath(flags, g, flags.isSelected());
    }

    protected abstract void paintPath(Flags flags, Graphics2D g, boolean selected);

    /** Sets the fill colour; false when there is none. */
    protected boolean prepareFill(Flags flags, Graphics2D g) {
        Color color = flags.getFillColor();
        if (color == null) return false;
        g.setColor(color);
        return true;
    }

    /** Sets the outline colour and stroke; false when either is missing. A selected node's outline is bleached. */
    protected boolean prepareOutline(Flags flags, Graphics2D g) {
        Color color = getPathColor(flags, flags.isSelected());
        if (color == null || flags.getStroke() == null) return false;
        g.setColor(color);
        g.setStroke(flags.getStroke());
        return true;
    }

    protected Color getPathColor(Flags flags, boolean bleach) {
        Color color = flags.getLineColor();
        return bleach && color != null ? color.brighter() : color;
    }
}
