package b.g.c;

import b.f.d;
import b.f.i;
import b.f.j;
import b.f.s;
import b.f.z;
import b.g.aD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Layers by longest path from the sources. Edges that close a cycle (found by a depth-first search)
 * are hidden from the graph and added to the list, so that the caller can put them back.
 */
public class h {
    /** Stores a layer index per node and returns the number of layers. */
    public int a(final aD graph, final d layerIds, final s hidden) {
        final Set<j> seen = new HashSet<>();
        final Set<j> onPath = new HashSet<>();
        final List<j> finished = new ArrayList<>();
        final Map<j, List<i>> out = outEdges(graph);
        for (final z cursor = graph.i(); cursor.e(); cursor.h()) {
            if (!seen.contains(cursor.a_4())) {
                visit(cursor.a_4(), graph, out, seen, onPath, finished, hidden);
            }
        }
        final Map<j, List<i>> kept = outEdges(graph);
        int count = 0;
        // reverse finishing order is a topological order of the kept edges
        for (int index = finished.size() - 1; index >= 0; index--) {
            final j node = finished.get(index);
            final int layer = layerIds.getInt(node);
            count = Math.max(count, layer + 1);
            for (final i edge : kept.getOrDefault(node, Collections.emptyList())) {
                layerIds.setInt(edge.target(), Math.max(layerIds.getInt(edge.target()), layer + 1));
            }
        }
        return count;
    }

    private static void visit(final j node, final aD graph, final Map<j, List<i>> out, final Set<j> seen,
                              final Set<j> onPath, final List<j> finished, final s hidden) {
        seen.add(node);
        onPath.add(node);
        for (final i edge : out.getOrDefault(node, Collections.emptyList())) {
            if (onPath.contains(edge.target())) {
                graph.hide(edge);
                hidden.add(edge);
            } else if (!seen.contains(edge.target())) {
                visit(edge.target(), graph, out, seen, onPath, finished, hidden);
            }
        }
        onPath.remove(node);
        finished.add(node);
    }

    private static Map<j, List<i>> outEdges(final aD graph) {
        final Map<j, List<i>> out = new HashMap<>();
        for (final i edge : graph.edges()) {
            out.computeIfAbsent(edge.source(), key -> new ArrayList<>()).add(edge);
        }
        return out;
    }
}
