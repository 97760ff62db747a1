package app.graph;

import graph.base.PathLocation;
import graphlib.base.Edge;
import graphlib.base.Graph;

/** Creates graphs and their elements; the hierarchy creates the inner graphs of folder nodes through one. */
public interface GraphFactory {
    Graph createGraph(Object initializer);

    PathLocation createNode(Graph target, Object src);

    Edge createEdge(Graph net, PathLocation source, PathLocation target, Object edge);
}
