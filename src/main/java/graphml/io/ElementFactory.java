package graphml.io;

import app.io.graphml.Port;
import graphlib.base.Edge;
import graphlib.base.Graph;
import graphlib.base.Node;

/** Creates the elements read, in the context's graph; ports are not passed on to the edge. */
public class ElementFactory {
    public Node createNode(ParseContext context) {
        return context.getGraph().createNode();
    }

    public Edge createEdge(ParseContext context, Node source, Port sourcePort, Node target, Port targetPort) {
        return context.getGraph().createEdge(source, target);
    }

    public Port createPort(ParseContext context, Node owner) {
        return new Port();
    }
}
