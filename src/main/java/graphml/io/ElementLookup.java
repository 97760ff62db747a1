/*
 * Resolves id strings from the document to the nodes, graphs, ports and edges already created; a
 * port is found by its owning node's id together with its own id.
 */
package graphml.io;

import app.io.graphml.Port;
import graphlib.base.Edge;
import graphlib.base.Graph;
import graphlib.base.Node;

/** Finds elements already read by their document ids. */
public interface ElementLookup {
    Node getNode(ParseContext context, String nodeId);

    Graph getGraph(ParseContext context, String graphId);

    Port getPort(ParseContext context, String nodeId, String portId);

    Edge getEdge(ParseContext context, String edgeId);
}
