package app.graphics;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** A panel around a chart view; it repaints when told that the view changed. */
public class MainWindow extends JPanel {
    final ChartView chartView;

    public MainWindow(ChartView chartView) {
        super(new BorderLayout());
        this.chartView = chartView;
        add(chartView);
    }

    public DrawingCanvas getCanvasComponent() {
        return chartView.getCanvasComponent();
    }

    public void viewChanged(ChartView view) {
        repaint();
    }
}
