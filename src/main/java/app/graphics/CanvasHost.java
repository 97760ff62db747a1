/*
 * Host of the canvas: supplies its model, frame and component, and redraws or re-bounds the view.
 */
package app.graphics;

import java.awt.Component;
import java.awt.Frame;

public interface CanvasHost {

    DataModel getCanvasView();
    void refreshView();
    void setViewBounds(double x, double y, double w, double h);
    Frame getFrame();
    Component getComponent();

}
