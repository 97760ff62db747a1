package app.graphics;

import graphlib.base.Edge;

/** Makes an edge's path from its ends; it finds the port an end is attached to. */
public class BendGenerator {
    /** The port at the located end of the edge, or null. */
    public static EdgeEnd findEdgeEnd(Locator locator, Edge edge) {
        return NodePort.forEdge((EditState) edge.getGraph(), edge, locator.getPathLocation() == edge.source());
    }
}
