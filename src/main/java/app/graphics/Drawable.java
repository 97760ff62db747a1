/*
 * Something painted onto a Graphics2D that reports its bounding rectangle.
 */
package app.graphics;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public interface Drawable {

    public abstract void paint(Graphics2D g2);

    public abstract Rectangle getBounds();
}
