package app.graphics;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/** How the head of a direction arrow is painted. */
public class PaintStyle {
    public static final PaintStyle STANDARD = new PaintStyle();

    /** Fills a head 8 long with its tip at (x, y), pointing along the unit vector (dx, dy); nothing for (0, 0). */
    public void paint(Graphics2D g, double x, double y, double dx, double dy) {
        if (dx == 0 && dy == 0) return;
        GeneralPath head = new GeneralPath();
        head.moveTo(x, y);
        head.lineTo(x - 8 * dx + 4 * dy, y - 8 * dy - 4 * dx);
        head.lineTo(x - 8 * dx - 4 * dy, y - 8 * dy + 4 * dx);
        head.closePath();
        g.fill(head);
    }
}
