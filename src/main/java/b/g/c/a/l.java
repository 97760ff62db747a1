package b.g.c.a;

import java.util.ArrayList;
import java.util.List;

/** A layer: its nodes in order. */
public class l {
    private final List<b.f.j> nodes = new ArrayList<>();

    public void b(final b.f.j node) {
        this.nodes.add(node);
    }

    public List<b.f.j> nodes() {
        return this.nodes;
    }
}
