/*
 * Tracks a left-button drag: the press stores one corner and arms the selection, and the release
 * builds the box from both corners and hands it to selectionBoxAction, then to applyZoomBox, which
 * does nothing here.
 */
package app.graphics;

import graphlib.base.NodeCursor;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/** Drags a box with the left button; on release the box is acted on (pressed with shift: added to). */
public class SelectionMode extends AbstractGraphComponent {
    private String navigationMode;
    private boolean selectionActive;
    private double startX;
    private double startY;

    public void setNavigationMode(String navigationMode) {
        this.navigationMode = navigationMode;
    }

    public void setSelectionActive(boolean active) {
        selectionActive = active;
    }

    public void mousePressedLeft(double x, double y) {
        startX = x;
        startY = y;
        setSelectionActive(true);
    }

    public void mouseReleasedLeft(double x, double y) {
        // A release without an armed press is ignored; disarming first means a second release is
        // ignored too.
        if (!selectionActive) return;
        setSelectionActive(false);
        // Min and abs order the corners for any drag direction: press (50, 30), release (10, 40)
        // gives x 10, y 30, width 40, height 10.
        Rectangle2D.Double box = new Rectangle2D.Double(Math.min(startX, x), Math.min(startY, y), Math.abs(x - startX), Math.abs(y - startY));
        boolean add = lastPressEvent != null && lastPressEvent.isShiftDown();
        selectionBoxAction(box.getBounds(), add);
        applyZoomBox(box, add);
    }

    /** Selects the nodes inside the box; without add, only those. */
    protected void selectionBoxAction(Rectangle box, boolean add) {
        DataModel model = getPosition();
        if (!add) model.endEdit();
        // getBounds widened the box to whole numbers; a node counts only when its whole box lies
        // inside, so partly covered nodes stay as they are.
        for (NodeCursor c = model.nodes(); c.ok(); c.next()) if (box.contains(model.getNodeConfig(c.node()))) model.setNodeSelected(c.node(), true);
        model.refresh();
    }

    protected void applyZoomBox(Rectangle2D.Double box, boolean add) {
    }
}
