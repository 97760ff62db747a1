package interval;

/** A direction or displacement: public dx and dy. */
public class Vector2D {
    public final double dx;
    public final double dy;

    public Vector2D(double dx, double dy) {
        this.dx = dx;
        this.dy = dy;
    }
}
