/*
 * Spacing rule for layer neighbours that gives the configured distance only when both are
 * non-plain nodes standing for one edge, else 0; its prepare and release steps do nothing.
 */
package b.g.c.a;

/** Keeps two neighbours that stand for the same edge (type other than 0) the set distance apart. */
class e implements aU
{
    /**
     * Stays 0 until a(double) sets it.
     */
    private double distance;

    public void a(final double distance) {
        this.distance = distance;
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
        final aW first = itemData.a(left);
        final aW second = itemData.a(right);
        // Edges are compared by identity, so two type-1 nodes both holding edge E give the
        // distance, while a null edge never matches.
        if (first.j() != 0 && second.j() != 0 && first.g() != null && first.g() == second.g()) {
            return this.distance;
        }
        return 0.0;
    }
}
