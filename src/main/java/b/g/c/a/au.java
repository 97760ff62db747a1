package b.g.c.a;

import java.util.HashMap;
import java.util.Map;

/** The layout data of nodes and edges, created on first use. */
public class au {
    private final Map<b.f.j, aW> nodeData = new HashMap<>();
    private final Map<b.f.i, EdgeData> edgeData = new HashMap<>();

    public aW a(final b.f.j node) {
        return this.nodeData.computeIfAbsent(node, key -> new aW());
    }

    public EdgeData a(final b.f.i edge) {
        return this.edgeData.computeIfAbsent(edge, key -> new EdgeData());
    }
}
