package graph.base;

import graphlib.base.EdgeCursor;
import graphlib.base.NodeCursor;

/** A node as the layout code sees it; {@link graphlib.base.Node} is the one implementation. */
public interface PathLocation {
    EdgeCursor edges();

    NodeCursor neighbors();
}
