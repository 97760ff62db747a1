/*
 * Zooms a chart view to a rectangle the user drags out, swapping in a zoom cursor while the
 * selection is active and restoring the previous one afterwards. applyZoomBox widens boxes that
 * are too small and lets the view compute the scale and center that fit the box. It then puts the
 * old view back so the change can be replayed through zoomTo, animated or not.
 */
package app.graphics;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class AreaZoomTool extends SelectionMode {

    /**
     * Cursor in use when the selection became active; it is put back when the selection ends.
     */
    private Cursor savedCursor;
    private Cursor zoomCursor = Cursor.getDefaultCursor();
    private boolean fixedAspect = false;
    public static boolean active;

    public AreaZoomTool() {
        super();
        setNavigationMode("NAVIGATION_AREAZOOM");
    }

    protected void selectionBoxAction(Rectangle rectangle, boolean zoomToFit) {
        // nothing to do here
    }

    public void setSelectionActive(boolean active) {
        super.setSelectionActive(active);
        if(active) {
            savedCursor = chartView.getCursor();
            chartView.setCursor(zoomCursor);
        }
        else {
            chartView.setCursor(savedCursor);
        }
    }

    protected void applyZoomBox(Rectangle2D.Double conifer, boolean zoomToFit) {
        double currScale = chartView.getScale();
        // Smallest box side in model units, equal to 20 screen units at the current scale; at
        // scale 2 it is 10, so a box 4 wide moves its x left by 3 and becomes 10 wide, keeping its
        // center.
        double minDelta = 20/currScale;

        // scale with minimum zoom-step
        if(conifer.width < minDelta)
        {
            conifer.x -= (minDelta-conifer.width)/2;
            conifer.width = minDelta;
        }
        if(conifer.height < minDelta)
        {
            conifer.y -= (minDelta-conifer.height)/2;
            conifer.height = minDelta;
        }

        Point2D center = chartView.getCenter();

        // setViewBounds serves only to compute the fitting scale and center; both are read back
        // and the old view restored, so restoreView can move there in one step.
        chartView.setViewBounds(
                conifer.x, conifer.y, conifer.width, conifer.height);
        double newScale = chartView.getScale();

        Point2D newCoin = chartView.getCenter();
        // undo used zoom temporarily to retreat the center point
        chartView.setScale(currScale);
        chartView.setCenter(center.getX(), center.getY());
        // set the scale and center now:
        restoreView(newScale, newCoin);
    }

    protected void restoreView(double newScale, Point2D newCoin) {
        restoreViewAnimated(newScale, newCoin, isFixedAspect());
    }

    protected void restoreViewAnimated(double newScale, Point2D newCoin, boolean accelZoom) {

            chartView.zoomTo(newScale, newCoin, accelZoom);
            chartView.refreshView();
    }

    public Cursor getZoomCursor() {
        return zoomCursor;
    }

    public void setZoomCursor(Cursor zoomCursor) {
        this.zoomCursor = zoomCursor;
    }

    public void setFixedAspect( boolean fixedAspect ) {
        this.fixedAspect = fixedAspect;
    }

    public boolean isFixedAspect() {
        return fixedAspect;
    }
}
