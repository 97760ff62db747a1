package app.graphics;

import graph.base.PathLocation;
import graphlib.base.Edge;
import graphlib.base.Node;

import java.awt.geom.Line2D;
import java.util.Iterator;

/**
 * What lies at a point of a view: the first hit node, edge, bend and port. Labels carry no
 * geometry here, so none is hit.
 */
public class Handle {
    /** The type bit of each kind of element: 0 bends, 1 edge labels, 2 node labels, 4 nodes, 5 edges, 6 ports. */
    private static final int[] BITS = {4, 8, 0x20, 2, 1, 0x10, 0x40};

    private DataModel model;
    private Node node;
    private Edge edge;
    private PlotPoint bend;
    private EdgeEnd port;

    public Handle() {
    }

    /** Tests the view's elements of the given kinds. */
    public Handle(ChartView view, double x, double y, boolean hitTest, int... kinds) {
        this(view.getDataModel(), new DefaultHitTester().elements(view.getDataModel(), bits(kinds)), x, y, hitTest);
    }

    /** Tests the elements in order; without hitTest nothing is tested and nothing is hit. */
    public Handle(DataModel model, Iterator elements, double x, double y, boolean hitTest) {
        this.model = model;
        while (hitTest && elements.hasNext()) {
            Object element = elements.next();
            if (element instanceof Node && node == null && model.getNodeConfig((Node) element).contains(x, y)) node = (Node) element;
            else if (element instanceof HitTestMargins.Hit && node == null && ((HitTestMargins.Hit) element).contains(x, y)) node = ((HitTestMargins.Hit) element).node;
            else if (element instanceof Edge && edge == null && onEdge((Edge) element, x, y)) edge = (Edge) element;
            else if (element instanceof PlotPoint && bend == null && ((PlotPoint) element).containsPoint(x, y)) bend = (PlotPoint) element;
            else if (element instanceof EdgeEnd && port == null && ((EdgeEnd) element).contains(x, y)) port = (EdgeEnd) element;
        }
    }

    private static int bits(int[] kinds) {
        int bits = 0;
        for (int kind : kinds) bits |= BITS[kind];
        return bits;
    }

    /** Whether the point is within 3 of the straight line between the edge's end points. */
    private boolean onEdge(Edge e, double x, double y) {
        return new Line2D.Double(model.getSourcePointAbs(e), model.getTargetPointAbs(e)).ptSegDist(x, y) <= 3;
    }

    public Node getNode() {
        return node;
    }

    public void setPathLocation(PathLocation location) {
        node = (Node) location;
    }

    public Edge getEdge() {
        return edge;
    }

    public boolean hasEdgeHit() {
        return edge != null;
    }

    public EdgeRealizer getEdgeRealizer() {
        return edge == null ? null : model.getEdgeConfig(edge);
    }

    public PlotPoint getBend() {
        return bend;
    }

    public EdgeEnd getNodePort() {
        return port;
    }

    public void setEdgeEnd(EdgeEnd port) {
        this.port = port;
    }

    public EdgeRealizer getNodeLabel() {
        return null;
    }

    public EdgeLabel getEdgeLabel() {
        return null;
    }
}
