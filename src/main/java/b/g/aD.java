package b.g;

import b.f.d;
import b.f.i;
import b.f.j;
import b.f.z;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A directed graph whose nodes have boxes. Edges can be hidden and put back; data is held by key. */
public class aD {
    private final List<j> nodes = new ArrayList<>();
    private final List<i> edges = new ArrayList<>();
    private final Map<j, a0> boxes = new HashMap<>();
    private final Map<Object, Object> data = new HashMap<>();

    public j createNode(final double x, final double y, final double width) {
        final j node = new j();
        this.nodes.add(node);
        this.boxes.put(node, new a0(x, y, width));
        return node;
    }

    public i createEdge(final j source, final j target) {
        final i edge = new i(source, target);
        this.edges.add(edge);
        return edge;
    }

    /** The edges not hidden, as a copy. */
    public List<i> edges() {
        return new ArrayList<>(this.edges);
    }

    public void hide(final i edge) {
        this.edges.remove(edge);
    }

    /** Puts a hidden edge back. */
    public void f(final i edge) {
        this.edges.add(edge);
    }

    public z i() {
        return new z(this.nodes);
    }

    /** A new node map; give it back through {@link #a(d)}. */
    public d s() {
        return new d();
    }

    public void a(final d map) {
        map.clear();
    }

    /** The x of the node's centre. */
    public double j_3(final j node) {
        final a0 box = this.boxes.get(node);
        return box.c() + box.b() / 2.0;
    }

    public a0 b_4(final j node) {
        return this.boxes.get(node);
    }

    public Object getData(final Object key) {
        return this.data.get(key);
    }

    public void setData(final Object key, final Object value) {
        this.data.put(key, value);
    }
}
