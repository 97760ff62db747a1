/*
 * Keeps a group node's look bound to one edit state and node, and switches its size between a
 * closed size and a remembered open size. Auto bounds come from the children that the state's
 * hierarchy reports, unioned from their looks and grown by the insets. StateChangeListener drives
 * setGroupClosed from the hierarchy's folder flag. write and read add the group state after the
 * superclass's data, in one fixed order.
 */
package app.graphics.hierarchy;

import app.graphics.Config;
import app.graphics.EdgeRealizer;
import app.graphics.EditState;
import app.graphics.Flags;
import app.graphics.ShapeConfig;
import app.interval.Padding;
import graphlib.base.Node;
import graphlib.base.NodeCursor;
import interval.Size;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.Icon;

/**
 * The look of a group or folder node of an edit state's hierarchy. Closed, it takes its closed
 * size; open, with auto bounds, it fits around its children grown by the auto-bounds insets.
 */
public class GroupRealizer extends ShapeConfig {
    /**
     * One zero padding shared as the default of both the minimal and the border insets.
     */
    private static final Padding NONE = new Padding(0, 0, 0, 0);
    private final EditState graph;
    private final Node node;
    /**
     * Each side of the children's union grows by 10 unless set otherwise.
     */
    private Padding autoBoundsInsets = new Padding(10, 10, 10, 10);
    private Padding minimalInsets = NONE;
    private Padding borderInsets = NONE;
    private boolean autoBoundsEnabled = true;
    private Icon closedGroupIcon;
    private Icon openGroupIcon;
    /**
     * The size taken on closing; 60 by 40 until set.
     */
    private double closedWidth = 60;
    private double closedHeight = 40;
    /**
     * Stored by closing, copy or read and restored by opening; both stay 0 until one of these sets
     * them.
     */
    private double openWidth;
    private double openHeight;
    private boolean groupClosed;
    private boolean innerGraphDisplayEnabled;
    private boolean groupDepthFillColorEnabled;
    private boolean considerNodeLabelSize;
    private EdgeRealizer stateLabel;

    /** Keeps the looks of the hierarchy's group nodes closed while they are folders and open while they are groups. */
    public static class StateChangeListener implements HierarchyObserver {
        private boolean keepingSelectionState;

        public boolean isKeepingSelectionState() {
            return keepingSelectionState;
        }

        /** Whether a node keeps its selection when it is closed or opened; otherwise it is unselected. */
        public void setKeepingSelectionState(boolean keepingSelectionState) {
            this.keepingSelectionState = keepingSelectionState;
        }

        public void hierarchyChange(HierarchyChangeData event) {
            // Only kind changes on an edit state's graph matter; every other event is dropped
            // before any look is touched.
            if (event.getType() != HierarchyCore.KIND_CHANGED || !(event.getGraph() instanceof EditState)) return;
            Config look = ((EditState) event.getGraph()).getNodeConfig((Node) event.getData());
            if (!(look instanceof GroupRealizer)) return;
            // The selection is read before the size changes, so the last line can decide from the
            // value it had.
            boolean selected = look.isSelected();
            ((GroupRealizer) look).setGroupClosed(event.getHierarchy().isFolderNode((Node) event.getData()));
            look.setSelected(keepingSelectionState && selected);
        }
    }

    public GroupRealizer(EditState graph, Node node) {
        this.graph = graph;
        this.node = node;
    }

    /** A look for the same node with the box and colours of the given one, and its group state if it is a group look. */
    public Flags copy(Flags flags) {
        // Only the box, fill and line colours and the group sizes and state are copied; insets,
        // icons, display flags and the state label keep their defaults.
        GroupRealizer copy = new GroupRealizer(graph, node);
        copy.setFrame(flags);
        copy.setFillColor(flags.getFillColor());
        copy.setLineColor(flags.getLineColor());
        if (flags instanceof GroupRealizer) {
            GroupRealizer group = (GroupRealizer) flags;
            // The fields are set directly rather than through setGroupClosed, so the box just
            // copied keeps its size.
            copy.groupClosed = group.groupClosed;
            copy.closedWidth = group.closedWidth;
            copy.closedHeight = group.closedHeight;
            copy.openWidth = group.openWidth;
            copy.openHeight = group.openHeight;
        }
        return copy;
    }

    private static Padding padding(Insets insets) {
        // Both types list the sides as top, left, bottom, right, so the values map one to one.
        return new Padding(insets.top, insets.left, insets.bottom, insets.right);
    }

    public Padding getAutoBoundsInsets() {
        return autoBoundsInsets;
    }

    public void setAutoBoundsInsets(Insets insets) {
        autoBoundsInsets = padding(insets);
    }

    public void setAutoBoundsInsets(Padding insets) {
        autoBoundsInsets = insets;
    }

    public Padding getMinimalInsets() {
        return minimalInsets;
    }

    public void setMinimalInsets(Insets insets) {
        minimalInsets = padding(insets);
    }

    public void setMinimalInsets(Padding insets) {
        minimalInsets = insets;
    }

    public Padding getBorderInsets() {
        return borderInsets;
    }

    public void setBorderInsets(Insets insets) {
        borderInsets = padding(insets);
    }

    public void setBorderInsets(Padding insets) {
        borderInsets = insets;
    }

    public boolean isAutoBoundsEnabled() {
        return autoBoundsEnabled;
    }

    public void setAutoBoundsEnabled(boolean autoBoundsEnabled) {
        this.autoBoundsEnabled = autoBoundsEnabled;
    }

    /** The box around the children's boxes grown by the auto-bounds insets; the own box when there are no children. */
    public Rectangle2D getMinimalAutoBounds() {
        Rectangle2D bounds = new Rectangle2D.Double();
        for (NodeCursor c = graph.getHierarchy().getChildren(node); c.ok(); c.next()) graph.getNodeConfig(c.node()).calcUnionRect(bounds);
        // A width of 0 or less means no child widened the union, as when there are no children,
        // and the own box is used instead.
        if (bounds.getWidth() <= 0) return getBounds2D();
        Padding in = autoBoundsInsets;
        // For a union at (100, 50) sized 80 by 40 and insets of 10, the result is (90, 40) sized
        // 100 by 60.
        bounds.setRect(bounds.getX() - in.left, bounds.getY() - in.top, bounds.getWidth() + in.left + in.right, bounds.getHeight() + in.top + in.bottom);
        return bounds;
    }

    /** Fits the open group around its children, when auto bounds are on. */
    public void updateAutoSizeBounds() {
        // A closed group is never fitted, so it keeps its closed size while its children move.
        if (autoBoundsEnabled && !groupClosed) setFrame(getMinimalAutoBounds());
    }

    public Icon getClosedGroupIcon() {
        return closedGroupIcon;
    }

    public void setClosedGroupIcon(Icon icon) {
        closedGroupIcon = icon;
    }

    public Icon getOpenGroupIcon() {
        return openGroupIcon;
    }

    public void setOpenGroupIcon(Icon icon) {
        openGroupIcon = icon;
    }

    public double getClosedWidth() {
        return closedWidth;
    }

    public void setClosedWidth(double closedWidth) {
        this.closedWidth = closedWidth;
    }

    public double getClosedHeight() {
        return closedHeight;
    }

    public void setClosedHeight(double closedHeight) {
        this.closedHeight = closedHeight;
    }

    public boolean isGroupClosed() {
        return groupClosed;
    }

    /** Closing keeps the open size and takes the closed one; opening gives the open size back. */
    public void setGroupClosed(boolean closed) {
        // Without this check a second close would store the closed size as the open size and lose
        // it.
        if (closed == groupClosed) return;
        groupClosed = closed;
        if (closed) {
            // The open size must be stored before setSize replaces it: open 200 by 150, close
            // gives 60 by 40, opening gives 200 by 150 again.
            openWidth = getWidth();
            openHeight = getHeight();
            setSize(closedWidth, closedHeight);
        } else {
            setSize(openWidth, openHeight);
        }
    }

    public boolean isInnerGraphDisplayEnabled() {
        return innerGraphDisplayEnabled;
    }

    public void setInnerGraphDisplayEnabled(boolean enabled) {
        innerGraphDisplayEnabled = enabled;
    }

    public boolean isGroupDepthFillColorEnabled() {
        return groupDepthFillColorEnabled;
    }

    public void setGroupDepthFillColorEnabled(boolean enabled) {
        groupDepthFillColorEnabled = enabled;
    }

    public boolean isConsiderNodeLabelSize() {
        return considerNodeLabelSize;
    }

    public void setConsiderNodeLabelSize(boolean consider) {
        considerNodeLabelSize = consider;
    }

    public EdgeRealizer getStateLabel() {
        return stateLabel;
    }

    public void setStateLabel(EdgeRealizer stateLabel) {
        this.stateLabel = stateLabel;
    }

    /** The size of the minimal auto bounds. */
    public Size getMinimumSize() {
        // With no children this is just the look's own size.
        Rectangle2D bounds = getMinimalAutoBounds();
        return new Size(bounds.getWidth(), bounds.getHeight());
    }

    public Size getMaximumSize() {
        // Growth is unbounded in both directions.
        return new Size(java.lang.Double.MAX_VALUE, java.lang.Double.MAX_VALUE);
    }

    @Override
    public void write(ObjectOutputStream out) throws IOException {
        // Written after the superclass: the closed flag, then closed width and height, then open
        // width and height; read takes them in the same order, and insets, icons, flags and the
        // state label are not written.
        super.write(out);
        out.writeBoolean(groupClosed);
        out.writeDouble(closedWidth);
        out.writeDouble(closedHeight);
        out.writeDouble(openWidth);
        out.writeDouble(openHeight);
    }

    @Override
    public void read(ObjectInputStream in) throws IOException, ClassNotFoundException {
        super.read(in);
        // The order must match write exactly, or every value after the first mismatch is read into
        // the wrong field.
        groupClosed = in.readBoolean();
        closedWidth = in.readDouble();
        closedHeight = in.readDouble();
        openWidth = in.readDouble();
        openHeight = in.readDouble();
    }
}
