/*
 * Adds editing state to a graph: selection lives on each node's and edge's look, is read back by
 * scanning every element, and is shown by repainting the views listed here.
 */
package app.graphics;

import graph.base.PathLocation;
import graphlib.base.Edge;
import graphlib.base.EdgeCursor;
import graphlib.base.Node;
import graphlib.base.NodeCursor;

import java.util.ArrayList;
import java.util.List;

/** The graph a view shows, with its selection; the views that show it repaint on {@link #refresh}. */
public class DataModel extends EditState {
    /**
     * Each ChartView adds itself here in its constructor; refresh repaints these.
     */
    final List<ChartView> views = new ArrayList<>();
    private boolean editable = true;

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Ends the current edit: nothing stays selected. */
    public void endEdit() {
        // Clears only node and edge looks; labels and ports keep their flags, and nothing is
        // repainted until refresh is called.
        for (NodeCursor c = nodes(); c.ok(); c.next()) setNodeSelected(c.node(), false);
        for (EdgeCursor c = edges(); c.ok(); c.next()) setEdgeSelected(c.edge(), false);
    }

    public void setNodeSelected(PathLocation node, boolean selected) {
        // getNodeConfig makes a look on first use, so this may create one for a node that had
        // none.
        getNodeConfig(node).setSelected(selected);
    }

    public void setEdgeSelected(Edge edge, boolean selected) {
        getEdgeConfig(edge).setSelected(selected);
    }

    public void setLabelSelected(SelectionTarget label, boolean selected) {
        label.setSelected(selected);
    }

    public NodeCursor selectedNodes() {
        List<Node> selected = new ArrayList<>();
        // Scans all nodes, so the cost grows with the graph, not with the selection.
        for (NodeCursor c = nodes(); c.ok(); c.next()) if (getNodeConfig(c.node()).isSelected()) selected.add(c.node());
        return new NodeCursor(selected);
    }

    public EdgeCursor selectedEdges() {
        List<Edge> selected = new ArrayList<>();
        for (EdgeCursor c = edges(); c.ok(); c.next()) if (getEdgeConfig(c.edge()).isSelected()) selected.add(c.edge());
        return new EdgeCursor(selected);
    }

    public void refresh() {
        for (ChartView view : views) view.repaint();
    }

    public void pointSelectionChanged(PlotPoint point) {
        refresh();
    }
}
