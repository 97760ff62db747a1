package app.io.graphml;

import java.util.EnumSet;
import java.util.Set;

/** The elements a GraphML key is declared for. */
public enum KeyScope {
    ALL, GRAPHML, GRAPH, NODE, EDGE, PORT;

    /** The scopes a key declared for ALL applies to. */
    public static Set<KeyScope> all() {
        return EnumSet.range(GRAPHML, PORT);
    }

    /** The scope of the given upper-case name. */
    public static KeyScope parse(String name) {
        return valueOf(name);
    }
}
