package b.h;

import app.graphics.Config;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

/**
 * The capabilities a painter configuration may register, each under its interface's class (the
 * port adapter looks them up by name): a containment test, an intersection test and painters.
 * {@link app.graphics.bu} carries them.
 */
public interface bu {
    /** Containment test. */
    interface a {
        boolean contains(Config state, double x, double y);
    }

    /** Where the segment from (x1, y1) to (x2, y2) crosses the outline. */
    interface k {
        boolean findIntersection(Config state, double x1, double y1, double x2, double y2, Point2D result);
    }

    /** The painter. */
    interface j {
        void paint(Config state, Graphics2D graphics);
    }

    /** The painter used where no {@link j} is registered. */
    interface s {
        void paint(Config state, Graphics2D graphics);
    }
}
