package app.graphics;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * A tool on a chart view: it gets the canvas's mouse events and, while active, turns left presses
 * and releases into world points.
 */
public abstract class AbstractGraphComponent extends MouseInputAdapter {
    protected ChartView view;
    protected ChartView chartView;
    protected MouseEvent lastPressEvent;
    private boolean active = true;

    public AbstractGraphComponent() {
    }

    /** A tool on the host's viewport, which must be a chart view. */
    public AbstractGraphComponent(DocumentHost host) {
        view = chartView = (ChartView) host.getViewport();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Ends the current gesture: the press is forgotten. */
    public void endGesture() {
        lastPressEvent = null;
    }

    public double toWorldX(int x) {
        return view.getCanvasComponent().toWorldX(x);
    }

    public double toWorldY(int y) {
        return view.getCanvasComponent().toWorldY(y);
    }

    public DataModel getPosition() {
        return view.getDataModel();
    }

    /** What lies at the world point, of every kind. */
    public Handle getHandle(double x, double y) {
        return new HandleFactories.GraphHandleFactory(view).createHandle(x, y, -1, true);
    }

    public void mousePressed(MouseEvent e) {
        lastPressEvent = e;
        if (active && SwingUtilities.isLeftMouseButton(e)) mousePressedLeft(toWorldX(e.getX()), toWorldY(e.getY()));
    }

    public void mouseReleased(MouseEvent e) {
        if (active && SwingUtilities.isLeftMouseButton(e)) mouseReleasedLeft(toWorldX(e.getX()), toWorldY(e.getY()));
    }

    public void mousePressedLeft(double x, double y) {
    }

    public void mouseReleasedLeft(double x, double y) {
    }
}
