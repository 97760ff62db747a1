package app.graphics;

import graphlib.base.Edge;
import graphlib.base.EdgeCursor;
import interval.Point;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** A port with the edges attached to it, as their source end (out) or target end (in). */
public class NodePort extends RenderedPort {
    private final List<Edge> in = new ArrayList<>();
    private final List<Edge> out = new ArrayList<>();

    public Config getOwner() {
        return owner;
    }

    /** Attaches the edge's source end (or else its target end) to this port. */
    public void attach(Edge edge, boolean source) {
        (source ? out : in).add(edge);
    }

    public EdgeCursor inEdges() {
        return new EdgeCursor(in);
    }

    public EdgeCursor outEdges() {
        return new EdgeCursor(out);
    }

    public EdgeCursor edges() {
        List<Edge> all = new ArrayList<>(out);
        all.addAll(in);
        return new EdgeCursor(all);
    }

    /** The port of the node at the edge's source end (or else target end) that this end is attached to, or null. */
    public static NodePort forEdge(EditState state, Edge edge, boolean source) {
        Config node = state.getNodeConfig(source ? edge.source() : edge.target());
        for (Iterator it = node.ports(); it.hasNext();) {
            NodePort port = (NodePort) it.next();
            if ((source ? port.out : port.in).contains(edge)) return port;
        }
        return null;
    }

    public static NodePort sourcePortOf(EdgeConfig edge) {
        return forEdge(edge.getState(), edge.getEdge(), true);
    }

    public static NodePort targetPortOf(EdgeConfig edge) {
        return forEdge(edge.getState(), edge.getEdge(), false);
    }

    public static Point locationOf(NodePort port) {
        return port.getLocation();
    }

    /** Moves the port to the point, through its model. */
    public static void bind(NodePort port, Point point) {
        port.setModelParameter(port.getModelParameter().getModel().createParameter(port.owner, point));
    }
}
