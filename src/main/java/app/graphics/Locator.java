package app.graphics;

import graph.base.PathLocation;

/** An end of an edge: the node there and whether a point is at it. */
public interface Locator {
    PathLocation getPathLocation();

    boolean contains(double x, double y);
}
