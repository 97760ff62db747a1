package app.graphics;

import app.anim.Animation;
import app.anim.AnimationTarget;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;

/**
 * A view of a data model: a canvas that shows the model at a zoom (also called scale) from a view
 * point, the world point at its top-left corner. Tools added with {@link #addViewMode} get the
 * canvas's mouse events.
 */
public class ChartView extends JComponent implements AnimationTarget, CanvasHost {
    final DrawingCanvas canvasComponent;
    /** Listens to the canvas while a popup records events; it records nothing here. */
    final MouseInputAdapter eventRecorder = new MouseInputAdapter() {
    };
    private final DataModel model;
    final List<Drawable> painters = new ArrayList<>();
    private final LayerPainter layerPainter = new ElementModel();
    double zoom = 1;
    double viewX;
    double viewY;

    public ChartView(DataModel model) {
        this.model = model;
        model.views.add(this);
        canvasComponent = new DrawingCanvas(this);
        add(canvasComponent);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        canvasComponent.setBounds(0, 0, width, height);
    }

    public void addViewMode(AbstractGraphComponent mode) {
        mode.view = mode.chartView = this;
        canvasComponent.addMouseListener(mode);
        canvasComponent.addMouseMotionListener(mode);
    }

    public DataModel getDataModel() {
        return model;
    }

    public DataModel getCanvasView() {
        return model;
    }

    public DrawingCanvas getCanvasComponent() {
        return canvasComponent;
    }

    public Dimension getCanvasSize() {
        return canvasComponent.getSize();
    }

    public LayerPainter getLayerPainter() {
        return layerPainter;
    }

    /** The zoom from which hit tests look at every kind of element. */
    public double getDetailThreshold() {
        return 0.5;
    }

    public double getZoom() {
        return zoom;
    }

    /** Zooms about the view point, which stays. */
    public void setZoom(double zoom) {
        this.zoom = zoom;
    }

    public double getScale() {
        return zoom;
    }

    public void setScale(double scale) {
        zoom = scale;
    }

    public Point2D getViewPoint() {
        return new Point2D.Double(viewX, viewY);
    }

    public void setViewPoint(double x, double y) {
        viewX = x;
        viewY = y;
    }

    /** The world point at the middle of the view. */
    public Point2D getCenter() {
        return new Point2D.Double(viewX + getWidth() / (2 * zoom), viewY + getHeight() / (2 * zoom));
    }

    public void setCenter(double x, double y) {
        viewX = x - getWidth() / (2 * zoom);
        viewY = y - getHeight() / (2 * zoom);
    }

    /** Zooms so that the box just fits and centres it. */
    public void setViewBounds(double x, double y, double width, double height) {
        zoom = Math.min(getWidth() / width, getHeight() / height);
        setCenter(x + width / 2, y + height / 2);
    }

    /**
     * Moves to the scale and centre over half a second; with accelerate the move starts and ends
     * slowly, otherwise it is even.
     */
    public void zoomTo(double scale, Point2D center, boolean accelerate) {
        Animation animation = new ViewTransition(this, scale, center);
        animation.captureStart();
        long start = System.currentTimeMillis();
        Timer timer = new Timer(20, null);
        timer.addActionListener(e -> {
            double pos = Math.min(1, (System.currentTimeMillis() - start) / (double) animation.getDuration());
            animation.interpolate(accelerate ? (1 - Math.cos(Math.PI * pos)) / 2 : pos);
            updateView();
            if (pos < 1) return;
            timer.stop();
            animation.onFinish();
        });
        timer.start();
    }

    public void addPainter(Drawable painter) {
        painters.add(painter);
    }

    public void removePainter(Drawable painter) {
        painters.remove(painter);
    }

    public void updateView() {
        repaint();
    }

    public void refreshView() {
        repaint();
    }

    public void refresh() {
        repaint();
    }

    /** Shows the menu at the world point. */
    public void showPopupMenu(JPopupMenu menu, double x, double y) {
        menu.show(canvasComponent, (int) Math.round((x - viewX) * zoom), (int) Math.round((y - viewY) * zoom));
    }

    public Frame getFrame() {
        return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, this);
    }

    public Component getComponent() {
        return this;
    }
}
