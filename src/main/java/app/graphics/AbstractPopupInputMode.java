/*
 * Turns a right-click or platform popup trigger on the graph view into a context menu for whatever
 * lies under the pointer. mousePressed converts the point to world coordinates. showPopupAt then
 * sorts the hit through the ordered hitType checks, builds the matching menu with getPopup, can
 * select the hit element through handleHit, and shows the menu. The pressed flag and pendingAction
 * are shared between the mouse handlers and the menu listener. The gesture therefore ends either
 * from a deferred task after the menu closes, or from mouseReleased if a button was still held.
 * Subclasses override the per-element popup getters; the defaults return empty menus.
 */
package app.graphics;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import graph.base.PathLocation;
import graphlib.base.Edge;
import graphlib.base.EdgeCursor;
import graphlib.base.NodeCursor;

public abstract class AbstractPopupInputMode extends AbstractGraphComponent
    {
    /**
     * When false, a popup still appears but the element under the pointer is not selected before
     * it is shown.
     */
    private boolean popupsEnabled;
    /**
     * True between the press and release of any mouse button; the deferred task posted when a menu
     * closes checks it so it does not end the gesture while a button is still held.
     */
    private boolean pressed;
    /**
     * Deferred task that ends the gesture once a menu has closed; mouseReleased and a newly shown
     * menu clear it, and the task compares itself against this field so only the latest one acts.
     */
    private Runnable pendingAction;
    /**
     * Defaults to true in both constructors; relaxes hitsNode from requiring no selected node to
     * allowing at most one.
     */
    private boolean inverted;

    /**
     * Hit categories returned by hitType and dispatched on by handleHit and getPopup.
     */
    public static final int NODE = 0;
    public static final int BEND = 1;
    public static final int EDGE_LABEL = 2;
    public static final int EDGE = 3;
    public static final int NODE_LABEL = 4;
    public static final int PAPER = 5;
    public static final int SELECTION = 6;
    public static final int UNSET = 7;
    public static final int NODE_PORT = 8;

    public static int state;

    public AbstractPopupInputMode()
        {
        this.popupsEnabled = true;
        this.inverted = true;
        }

    public AbstractPopupInputMode(DocumentHost host)
        {
        super(host);
        this.popupsEnabled = true;
        this.inverted = true;
        }

    public void mousePressed(MouseEvent event)
        {
        // Set before the button filter, so a left press also keeps a queued deferred task from
        // ending the gesture.
        this.pressed = true;
        if (!event.isPopupTrigger() && !SwingUtilities.isRightMouseButton(event))
            {
            return;
            }
        this.lastPressEvent = event;
        // Mouse coordinates are in view space, while hit testing and the popup getters work in
        // world coordinates.
        final double logX = this.toWorldX(event.getX());
        final double logY = this.toWorldY(event.getY());
        showPopupAt(logX, logY);
        }

    public void endGesture()
        {
        super.endGesture();
        }

    public void mouseReleased(MouseEvent event)
        {
        this.pressed = false;
        // Null when no menu has closed since the last one was shown, or when the deferred task has
        // already ended the gesture.
        if (this.pendingAction == null)
            {
            return;
            }
        // A menu closed while the button was down, so its deferred task returned without acting;
        // ending the gesture here replaces it, and clearing the field first keeps a still-queued
        // task from ending it again.
        this.pendingAction = null;
        this.endGesture();
        }

    // The first matching element decides which popup is shown.
    protected int hitType(final Handle x, final double logX, final double logY)
        {
        if (this.hitsNode(x, logX, logY))
            {
            return NODE;
            }
        if (this.hitsBend(x, logX, logY))
            {
            return BEND;
            }
        if (this.hitsEdgeLabel(x, logX, logY))
            {
            return EDGE_LABEL;
            }
        if (this.hitsEdge(x, logX, logY))
            {
            return EDGE;
            }
        if (this.hitsNodePort(x, logX, logY))
            {
            return NODE_PORT;
            }
        if (this.hitsNodeLabel(x, logX, logY))
            {
            return NODE_LABEL;
            }
        if (this.hitsPaper(x, logX, logY))
            {
            // hitsPaper and hitsSelection test opposite results of isEditable, so once nothing
            // earlier matched, an editable model yields PAPER and a read-only one SELECTION.
            return PAPER;
            }
        if (this.hitsSelection(x, logX, logY))
            {
            return SELECTION;
            }
        return UNSET;
        }

    protected void handleHit(final Handle handle, final double logX, final double logY, final int type)
        {
        // Each element case first ends any ongoing edit, then marks the hit element selected;
        // PAPER only ends the edit, and SELECTION and UNSET leave the model untouched.
        DataModel data = this.getPosition();
        switch (type)
            {
            case NODE_PORT:
                this.endEdit(data);
                this.applyNodePort(data, handle.getNodePort(), true);
                break;
            case NODE:
                this.endEdit(data);
                this.applyNode(data, handle.getNode(), true);
                break;
            case BEND:
                this.endEdit(data);
                this.applyBend(data, handle.getBend(), true);
                break;
            case NODE_LABEL:
                this.endEdit(data);
                this.applySelectionTarget(data, handle.getNodeLabel(), true);
                break;
            case EDGE_LABEL:
                this.endEdit(data);
                this.applySelectionTarget(data, handle.getEdgeLabel(), true);
                break;
            case EDGE:
                this.endEdit(data);
                this.applyEdge(data, handle.getEdge(), true);
                break;
            case PAPER:
                this.endEdit(data);
                break;
            case SELECTION:
            case UNSET:
            }
        }

    /**
     * Overridable hook; hitsPaper and hitsSelection both decide through it.
     */
    protected boolean isEditable(DataModel data)
        {
        return data.isEditable();
        }

    protected void endEdit(DataModel data)
        {
        data.endEdit();
        }

    /**
     * Ports and bends carry their own selected flag, so this and applyBend set it on the element
     * directly instead of going through the model.
     */
    protected void applyNodePort(DataModel data, EdgeEnd port, boolean pressed)
        {
        port.setSelected(pressed);
        }

    protected void applyNode(DataModel data, PathLocation node, boolean pressed)
        {
        data.setNodeSelected(node, pressed);
        }

    protected void applySelectionTarget(DataModel data, SelectionTarget node, boolean pressed)
        {
        data.setLabelSelected(node, pressed);
        }

    protected void applyEdge(DataModel data, Edge edge, boolean pressed)
        {
        data.setEdgeSelected(edge, pressed);
        }

    protected void applyBend(DataModel data, PlotPoint bend, boolean pressed)
        {
        bend.setSelected(pressed);
        }

    protected void showPopupAt(final double logX, final double logY)
        {
        final DataModel data = this.getPosition();
        PopupMenuListener listener = new PopupMenuListener()
            {
            public void popupMenuCanceled(PopupMenuEvent event)
                {
                }

            public void popupMenuWillBecomeVisible(PopupMenuEvent event)
                {
                // A newly shown menu cancels any deferred task left by an earlier one.
                pendingAction = null;
                }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent event)
                {
                // Each showPopupAt call attaches a fresh listener, so it detaches itself once its
                // menu closes.
                JPopupMenu m = (JPopupMenu) event.getSource();
                m.removePopupMenuListener(this);
                // Ends the gesture later unless a newer popup took over or the mouse is still down.
                pendingAction = new Runnable()
                    {
                    public void run()
                        {
                        if (pendingAction != this)
                            {
                            return;
                            }
                        if (pressed)
                            {
                            return;
                            }
                        pendingAction = null;
                        endGesture();
                        }
                    };
                // Queued behind events already waiting, so a pending mouse release is handled
                // first and this task then finds itself superseded.
                SwingUtilities.invokeLater(pendingAction);
                }
            };
        Handle handle = this.getHandle(logX, logY);
        int type = this.hitType(handle, logX, logY);
        JPopupMenu menu = this.getPopup(handle, logX, logY, type);
        // A menu with no items counts as absent; the default popup getters return such menus, so
        // without overrides nothing is shown unless Flags.showEmpty is set.
        boolean hasPopupMenu = menu != null && menu.getComponentCount() != 0;
        if (!hasPopupMenu)
            {
            this.endGesture();
            if (!Flags.showEmpty)
                {
                return;
                }
            }
        menu.addPopupMenuListener(listener);
        // The flag only gates selecting the hit element; the menu is shown either way.
        if (this.popupsEnabled)
            {
            this.handleHit(handle, logX, logY, type);
            }
        // Called after handleHit, so any selection it changed is already applied when the model
        // refreshes.
        data.refresh();
        this.showPopup(menu, logX, logY);
        }

    protected JPopupMenu getPopup(final Handle handle, final double x, final double y, final int type)
        {
        // Maps each hit type to its popup getter; UNSET and any unknown value give null, which
        // showPopupAt treats as no menu.
        switch (type)
            {
            case NODE_PORT:
                return this.getNodePortPopup(handle.getNodePort());
            case NODE:
                return this.getNodePopup(handle.getNode());
            case BEND:
                return this.getBendPopup(handle.getBend());
            case NODE_LABEL:
                return this.getNodeLabelPopup(handle.getNodeLabel());
            case EDGE_LABEL:
                return this.getEdgeLabelPopup(handle.getEdgeLabel());
            case EDGE:
                return this.getEdgePopup(handle.getEdge());
            case PAPER:
                return this.getPaperPopup(x, y);
            case SELECTION:
                return this.getSelectionPopup(x, y);
            case UNSET:
                return null;
            }
        return null;
        }

    protected void showPopup(JPopupMenu menu, double x, double y)
        {
        this.view.showPopupMenu(menu, x, y);
        }

    /**
     * Default returns an empty menu; subclasses override this and the sibling getters to add
     * items.
     */
    public JPopupMenu getNodePopup(PathLocation node)
        {
        return new JPopupMenu();
        }

    public JPopupMenu getBendPopup(PlotPoint bend)
        {
        return new JPopupMenu();
        }

    public JPopupMenu getEdgePopup(Edge edge)
        {
        return new JPopupMenu();
        }

    public JPopupMenu getPaperPopup(double x, double y)
        {
        return new JPopupMenu();
        }

    public JPopupMenu getSelectionPopup(double x, double y)
        {
        return new JPopupMenu();
        }

    public JPopupMenu getEdgeLabelPopup(EdgeLabel label)
        {
        return new JPopupMenu();
        }

    public JPopupMenu getNodePortPopup(EdgeEnd port)
        {
        return new JPopupMenu();
        }

    public JPopupMenu getNodeLabelPopup(EdgeRealizer label)
        {
        return new JPopupMenu();
        }

    /**
     * Affects only handleHit in showPopupAt, not whether a menu appears.
     */
    public void setPopupsEnabled(boolean popupsEnabled)
        {
        this.popupsEnabled = popupsEnabled;
        }

    public boolean getPopupsEnabled()
        {
        return this.popupsEnabled;
        }

    // With the flag set, a node also gets its own popup when at most one node is selected.
    private boolean hitsNode(Handle handle, double x, double y)
        {
        NodeCursor selection = this.getPosition().selectedNodes();
        PathLocation node = handle.getNode();
        if (this.getInverted())
            {
            // Example: one selected node and a hit on another node gives 1 <= 1, so NODE; with two
            // selected the check fails and the hit falls through to the bend, label and edge
            // checks.
            return node != null && selection.size() <= 1;
            }
        return node != null && selection.size() == 0;
        }

    private boolean hitsEdge(Handle handle, double x, double y)
        {
        EdgeCursor selection = this.getPosition().selectedEdges();
        Edge edge = handle.getEdge();
        // With two or more selected edges the edge under the pointer gets no popup of its own and
        // the hit falls through to later checks.
        return edge != null && selection.size() <= 1;
        }

    private boolean hitsBend(Handle handle, double x, double y)
        {
        return handle.getBend() != null;
        }

    private boolean hitsNodePort(Handle handle, double x, double y)
        {
        return handle.getNodePort() != null;
        }

    private boolean hitsNodeLabel(Handle handle, double x, double y)
        {
        return handle.getNodeLabel() != null;
        }

    private boolean hitsEdgeLabel(Handle handle, double x, double y)
        {
        return handle.getEdgeLabel() != null;
        }

    /**
     * Ignores the handle and coordinates; any position qualifies while the model is editable.
     */
    private boolean hitsPaper(Handle handle, double x, double y)
        {
        return this.isEditable(this.getPosition());
        }

    private boolean hitsSelection(Handle handle, double x, double y)
        {
        boolean flag = this.isEditable(this.getPosition());
        flag = !flag;
        return flag;
        }

    public void setInverted(boolean inverted)
        {
        this.inverted = inverted;
        }

    public boolean getInverted()
        {
        return this.inverted;
        }
    }
