/*
 * Callback pair that paints a DataModel's foreground and background layers onto a Graphics2D.
 */
package app.graphics;

import java.awt.Graphics2D;

public interface LayerPainter {


    void paintForeground(Graphics2D g, DataModel model);

    void paintBackground(Graphics2D g, DataModel model);
}
