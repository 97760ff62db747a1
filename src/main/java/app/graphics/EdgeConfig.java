package app.graphics;

import app.layout.EdgeLayout;
import graphlib.base.Edge;
import interval.Point;

/** An edge's look in a graph: its end points (its layout too) and selection. */
public class EdgeConfig extends EdgeLayout {
    private final EditState state;
    private final Edge edge;
    private boolean selected;

    public EdgeConfig(EditState state, Edge edge) {
        this.state = state;
        this.edge = edge;
    }

    public EditState getState() {
        return state;
    }

    public Edge getEdge() {
        return edge;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Where the source end is: its point, or the centre of the source node. */
    public Point getSourcePort() {
        return state.getSourcePointAbs(edge);
    }

    public Point getTargetPort() {
        return state.getTargetPointAbs(edge);
    }

    /** Nothing here depends on where the edge's bends are. */
    public void pointMoved(PlotPoint bend, double oldX, double oldY) {
    }

    public void update() {
        DataModel model = getModel();
        if (model != null) model.refresh();
    }

    /** The view model the edge belongs to, or null. */
    public DataModel getModel() {
        return state instanceof DataModel ? (DataModel) state : null;
    }
}
