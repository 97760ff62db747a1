package app.graphics;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.dnd.Autoscroll;

import javax.swing.JComponent;

/** The canvas of a chart view: paints the model and the view's painters, and maps canvas points to world points. */
public class DrawingCanvas extends JComponent implements Autoscroll {
    private final ChartView view;

    DrawingCanvas(ChartView view) {
        this.view = view;
    }

    public double toWorldX(double x) {
        return view.viewX + x / view.zoom;
    }

    public double toWorldY(double y) {
        return view.viewY + y / view.zoom;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.scale(view.zoom, view.zoom);
        g2.translate(-view.viewX, -view.viewY);
        view.getLayerPainter().paintBackground(g2, view.getDataModel());
        view.getLayerPainter().paintForeground(g2, view.getDataModel());
        for (Drawable painter : view.painters) painter.paint(g2);
        g2.dispose();
    }

    /** Points within 20 of the border scroll the view. */
    public Insets getAutoscrollInsets() {
        return new Insets(20, 20, 20, 20);
    }

    /** Moves the view 10 canvas units towards the border the point is near. */
    public void autoscroll(Point point) {
        Insets insets = getAutoscrollInsets();
        int dx = point.x < insets.left ? -10 : point.x > getWidth() - insets.right ? 10 : 0;
        int dy = point.y < insets.top ? -10 : point.y > getHeight() - insets.bottom ? 10 : 0;
        Point2D center = view.getCenter();
        view.setCenter(center.getX() + dx / view.zoom, center.getY() + dy / view.zoom);
        view.updateView();
    }
}
