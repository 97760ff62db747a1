package maxflow;

import graphlib.base.Node;

/** The order in which {@link PreflowPush} takes up active nodes. */
interface NodeSelector {
    /** The next active node, taken out of the selector, or null when none is left. */
    Node next();

    /** Adds a node that has just become active, with its label. */
    void add(Node node, int label);

    /** Puts a relabelled node back, with its new label. */
    void insert(Node node, int label);

    void clear();

    boolean isEmpty();
}
