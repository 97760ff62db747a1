package b.g.c.a;

/** A smallest distance for every two neighbours of a layer, set on a graph under the key d.class. */
public class d
{
    private final double distance;

    public d(final double distance) {
        this.distance = distance;
    }

    /** The constraint set on the graph, or null. */
    public static d c(final b.g.aD graph) {
        return (d) graph.getData(d.class);
    }

    public double a(final b.g.aD graph, final au itemData, final b.f.j left, final b.f.j right) {
        return left != null && right != null ? this.distance : 0.0;
    }
}
