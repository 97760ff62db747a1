package b.g.c.a;

/**
 * The base distance, by the types of the two neighbours: c() for two plain nodes (type 0), d() for
 * a plain node beside another type, b() for two of other types; 0 at a layer's end.
 */
class aS implements aU
{
    private double nodes;
    private double mixed;
    private double others;

    public void c(final double nodes) {
        this.nodes = nodes;
    }

    public void d(final double mixed) {
        this.mixed = mixed;
    }

    public void b(final double others) {
        this.others = others;
    }

    @Override
    public void a(final b.g.aD graph, final J layers, final au itemData) {
    }

    @Override
    public void b(final b.g.aD graph, final J layers, final au itemData) {
    }

    @Override
    public double a(final b.g.aD graph, final l layer, final au itemData, final b.f.j left, final b.f.j right) {
        if (left == null || right == null) {
            return 0.0;
        }
        final int plain = (itemData.a(left).j() == 0 ? 1 : 0) + (itemData.a(right).j() == 0 ? 1 : 0);
        return plain == 2 ? this.nodes : plain == 1 ? this.mixed : this.others;
    }
}
