package b.f;

import java.util.List;

/** Walks over nodes: {@code for (c = ...; c.e(); c.h()) c.a_4();}. */
public class z {
    private final List<j> nodes;
    private int position;

    public z(final List<j> nodes) {
        this.nodes = nodes;
    }

    public boolean e() {
        return this.position < this.nodes.size();
    }

    public j a_4() {
        return this.nodes.get(this.position);
    }

    public void h() {
        this.position++;
    }
}
