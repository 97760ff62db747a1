/*
 * Spacing rule that sums both neighbours' margins, counting a missing neighbour or margin as 0:
 * margins 5 and 3 give 8, and a layer end beside margin 5 gives 5.
 */
package b.g.c.a;

/** Room for the margins of the neighbours: the sum of their b().c(). */
class k implements aU
{
    @Override
    public void a(final b.g.aD graph, final J layers, final au itemData) {
    }

    @Override
    public void b(final b.g.aD graph, final J layers, final au itemData) {
    }

    @Override
    public double a(final b.g.aD graph, final l layer, final au itemData, final b.f.j left, final b.f.j right) {
        double room = 0.0;
        if (left != null && itemData.a(left).b() != null) {
            room += itemData.a(left).b().c();
        }
        if (right != null && itemData.a(right).b() != null) {
            room += itemData.a(right).b().c();
        }
        return room;
    }
}
