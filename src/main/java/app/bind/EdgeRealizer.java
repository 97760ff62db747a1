package app.bind;

import java.util.HashSet;
import java.util.Set;

/** A set of keys: the leaves a binding writes to. */
public class EdgeRealizer {
    private final Set<Node> keys = new HashSet<>();

    public void add(Node key) {
        keys.add(key);
    }

    public boolean accepts(Object key) {
        return keys.contains(key);
    }
}
