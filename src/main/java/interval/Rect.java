package interval;

import java.awt.geom.Rectangle2D;

/** An axis-parallel rectangle: public x, y, width and height, y growing downwards. */
public class Rect extends Rectangle2D.Double {
    public Rect(double x, double y, double width, double height) {
        super(x, y, width, height);
    }
}
