/*
 * JPanel tied to a ChartView owner; its paintComponent override paints nothing, not even the
 * default background.
 */
package app.graphics;

import java.awt.Graphics;

import javax.swing.JPanel;

class PlotPanel extends JPanel {


    PlotPanel(ChartView parentChart) {
        owner = parentChart;
    }

    protected void paintComponent(Graphics g) {
    }

    private final ChartView owner;
}
