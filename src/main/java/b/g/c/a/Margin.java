package b.g.c.a;

/** The room a node keeps free beside it. */
public class Margin {
    private final double size;

    public Margin(final double size) {
        this.size = size;
    }

    public double c() {
        return this.size;
    }
}
