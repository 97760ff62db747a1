package app.graphics;

import java.awt.Graphics2D;

/** Paints a node's box. */
public interface PortPainter {
    void paint(Flags flags, Graphics2D g);

    /** A painter that also tells whether a point is on what it paints. */
    interface Hoverable {
        boolean containsPoint(Flags flags, double x, double y);
    }
}
