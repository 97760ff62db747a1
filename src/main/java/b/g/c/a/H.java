package b.g.c.a;

/** An edge descriptor: the sides it takes room on and the size of that room. */
public class H {
    private final az sides;
    private final double size;

    public H(final az sides, final double size) {
        this.sides = sides;
        this.size = size;
    }

    public az i() {
        return this.sides;
    }

    public double b() {
        return this.size;
    }
}
