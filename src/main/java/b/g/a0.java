package b.g;

/** The box of a node: left x, top y and width. */
public class a0 {
    private final double x;
    private final double y;
    private final double width;

    public a0(final double x, final double y, final double width) {
        this.x = x;
        this.y = y;
        this.width = width;
    }

    public double b() {
        return this.width;
    }

    public double c() {
        return this.x;
    }

    public double d() {
        return this.y;
    }
}
