package b.g.c.a;

import java.util.ArrayList;
import java.util.List;

/** The layers, by index. */
public class J {
    private final List<l> layers = new ArrayList<>();

    /** Inserts a new layer at the index. The kind is not read by anything here. */
    public l a(final byte kind, final int index) {
        final l layer = new l();
        this.layers.add(index, layer);
        return layer;
    }

    public l a(final int index) {
        return this.layers.get(index);
    }
}
