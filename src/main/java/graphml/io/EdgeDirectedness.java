package graphml.io;

/** Whether edges are read as directed. */
public enum EdgeDirectedness {
    DIRECTED, UNDIRECTED;

    /** The value of the given upper-case name. */
    public static EdgeDirectedness parse(String name) {
        return valueOf(name);
    }
}
