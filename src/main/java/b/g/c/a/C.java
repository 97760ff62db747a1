package b.g.c.a;

/** Fills the layers of a graph. */
public interface C {
    void a(final b.g.aD graph, final J layers, final au itemData);
}
