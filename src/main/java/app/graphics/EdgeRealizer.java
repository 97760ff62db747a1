package app.graphics;

import graph.base.PathLocation;
import graphlib.base.Edge;

/**
 * An edge's look, or, made without an edge, a node label: the code uses one class for both. As an
 * edge's look it locates the edge's target end.
 */
public class EdgeRealizer extends EdgeConfig implements SelectionTarget {
    private static final BendGenerator GENERATOR = new BendGenerator();

    /** A node label. */
    public EdgeRealizer() {
        this(null, null);
    }

    public EdgeRealizer(EditState state, Edge edge) {
        super(state, edge);
    }

    /** A label has no edge, so it takes no part in edge hit tests. */
    public boolean isDisabled() {
        return getEdge() == null;
    }

    public BendGenerator getGenerator() {
        return GENERATOR;
    }

    /** The edge's target end: the target node and its box; null for a label. */
    public Locator getLocator() {
        if (isDisabled()) return null;
        return new Locator() {
            public PathLocation getPathLocation() {
                return getEdge().target();
            }

            public boolean contains(double x, double y) {
                return getState().getNodeConfig(getEdge().target()).contains(x, y);
            }
        };
    }
}
