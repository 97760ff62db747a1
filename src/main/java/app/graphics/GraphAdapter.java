/*
 * Implements GraphFactory by handing work to the graph itself. createGraph builds an empty
 * DataModel and ignores its initializer, and nodes and edges come from the target graph, with the
 * extra source arguments unused.
 */
package app.graphics;

import graphlib.base.Edge;
import graphlib.base.Graph;
import app.graph.GraphFactory;
import graph.base.PathLocation;

public class GraphAdapter implements GraphFactory {
    public static int counter;

    public Graph createGraph(
        Object initializer ) {
        DataModel instance = new DataModel();
        return instance;
    }

    public PathLocation createNode(
        Graph target, Object src ) {
        return target.createNode();
    }

    public Edge createEdge(
        Graph net, PathLocation source,
        PathLocation target, Object edge ) {
        return net.createEdge(source, target);
    }

}
