package interval;

import java.awt.geom.Point2D;

/** A point with public x and y. */
public class Point extends Point2D.Double {
    public static final Point ORIGIN = new Point(0, 0);

    public Point(double x, double y) {
        super(x, y);
    }
}
