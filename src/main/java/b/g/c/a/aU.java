package b.g.c.a;

/** A distance between two neighbours of a layer; either neighbour may be null at a layer's end. */
public interface aU {
    /** Prepares for the calls of the five-argument form. */
    void a(final b.g.aD graph, final J layers, final au itemData);

    /** Releases what the preparation set up. */
    void b(final b.g.aD graph, final J layers, final au itemData);

    double a(final b.g.aD graph, final l layer, final au itemData, final b.f.j left, final b.f.j right);
}
