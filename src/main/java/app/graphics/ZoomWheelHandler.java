/*
 * Zooms the main window's chart view by a factor of 1.25 for each wheel event, keeping the world
 * point under the mouse in place. The handler registers itself on the canvas component when built.
 * It acts only on events from a DrawingCanvas whose parent ChartView has the client property
 * "Overview.AllowZooming" equal to Boolean.TRUE, and afterwards it notifies the MainWindow and
 * updates the view.
 */
package app.graphics;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Point2D;

/**
 * The scroll wheel zooms the content.
 */
class ZoomWheelHandler implements MouseWheelListener {
    MainWindow view;

    public ZoomWheelHandler(MainWindow v) {
        view = v;
        // Because registration happens here, creating the handler is enough to make it active.
        v.getCanvasComponent().addMouseWheelListener((MouseWheelListener)this);
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        int flag = Flags.mode;
        {
            boolean c = Flags.flag;
            MainWindow mainView = view;
            ChartView chartView = mainView.chartView;
            Object source = e.getSource();
            if (flag == 0)
                if (!(source instanceof DrawingCanvas))
                    return;
            DrawingCanvas componentView =  (DrawingCanvas) source;
            ChartView curView           = (ChartView) componentView.getParent();
            boolean allowed        = Boolean.TRUE.equals(curView.getClientProperty("Overview.AllowZooming"));
            if (allowed) {
                double xPaper = componentView.toWorldX(e.getX());
                double yPaper = componentView.toWorldY(e.getY());
                double old      = chartView.getZoom();
                int zoom = 0;
                // Block scrolls use the raw wheel rotation and unit scrolls use getUnitsToScroll;
                // any other scroll type leaves zoom at 0 and changes nothing.
                int n1 = e.getScrollType();
label_27:
                {
                    if (flag == 0) {
                        if (n1 == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
                            zoom = e.getWheelRotation();
                            if (!c) {
                                n1 = zoom;
                                break label_27;
                            }
                        }
                        n1 = e.getScrollType();
                    }
                    if (flag == 0) {
                        if (n1 == MouseWheelEvent.WHEEL_UNIT_SCROLL)
                            zoom = e.getUnitsToScroll();
                        n1 = zoom;
                    }
                }

                if (n1 != 0) {
                    Point2D pos = chartView.getViewPoint();
                    // Only the sign counts: a negative amount multiplies the zoom by 1.25 and a
                    // positive one divides by it, so zoom 2.0 becomes 2.5 or 1.6.
                    if (flag == 0)
                        if (zoom <= 0)
                            chartView.setZoom(old * 1.25);
                        else {
                            chartView.setZoom(old / 1.25);
                            if (c)
                                chartView.setZoom(old * 1.25);
                        }
                    // keep the point under the mouse in place
                    double xPaper2 = componentView.toWorldX(e.getX());
                    double yPaper2 = componentView.toWorldY(e.getY());
                    // Shifting the view point by the drift in world coordinates brings the old
                    // point back under the cursor: if it moved from 100 to 80, the view point
                    // moves by +20.
                    chartView.setViewPoint(pos.getX() + xPaper - xPaper2, pos.getY() + yPaper - yPaper2);
                    view.viewChanged(chartView);
                    chartView.updateView();
                }
            }
        }
    }

}
