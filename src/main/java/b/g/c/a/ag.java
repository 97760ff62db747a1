package b.g.c.a;

/** The group a node belongs to. */
public class ag {
    private final int id;

    public ag(final int id) {
        this.id = id;
    }

    public int c() {
        return this.id;
    }
}
