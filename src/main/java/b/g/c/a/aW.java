package b.g.c.a;

/**
 * The layout data of a node. Type 0 is a plain node; other types stand in a layer for an edge, whose
 * node at the other end is k().
 */
public class aW {
    private byte type;
    private b.f.i edge;
    private b.f.j opposite;
    private ag group;
    private Margin margin;
    private final b.i.v[] outlines = new b.i.v[4];

    public byte j() {
        return this.type;
    }

    public void setType(final byte type) {
        this.type = type;
    }

    public b.f.i g() {
        return this.edge;
    }

    public b.f.j k() {
        return this.opposite;
    }

    public void setEdge(final b.f.i edge, final b.f.j opposite) {
        this.edge = edge;
        this.opposite = opposite;
    }

    public ag i() {
        return this.group;
    }

    public void setGroup(final ag group) {
        this.group = group;
    }

    public Margin b() {
        return this.margin;
    }

    public void setMargin(final Margin margin) {
        this.margin = margin;
    }

    /** The outline of a side (0 to 3; 1 faces the right neighbour, 3 the left one), or null. */
    public b.i.v a_4(final int side) {
        return this.outlines[side];
    }

    public void setOutline(final int side, final b.i.v outline) {
        this.outlines[side] = outline;
    }
}
