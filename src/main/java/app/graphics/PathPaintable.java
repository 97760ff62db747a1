/*
 * Paints a GeneralPath given in unit coordinates, stretched into the x, y, width and height
 * carried by the Flags, and tests points against it.
 */
package app.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class PathPaintable extends PaintableBase implements PortPainter.Hoverable
    {
    private final GeneralPath path;
    public static boolean showOutline;

    public PathPaintable(GeneralPath path)
        {
        this.path = path;
        }

    protected void paintPath(final Flags flags, final Graphics2D gc, boolean flag)
        {
        // Translate then scale, so a path point (u, v) lands at (x + u*width, y + v*height).
        AffineTransform xform = new AffineTransform();
        xform.translate(flags.getX(), flags.getY());
        xform.scale(flags.getWidth(), flags.getHeight());
        Shape finalPath;
        // The shared path is locked while it is copied into the transformed shape.
        synchronized (this.path)
            {
            finalPath = this.path.createTransformedShape(xform);
            }
        if (prepareFill(flags, gc))
            {
            gc.fill(finalPath);
            }
        if (prepareOutline(flags, gc))
            {
            gc.draw(finalPath);
            }
        }

    protected Color getPathColor(Flags flags, boolean bleach)
        {
        // Passes false whatever the caller's bleach argument is.
        return super.getPathColor(flags, false);
        }

    public boolean containsPoint(final Flags flags, final double x, final double y)
        {
        GeneralPath path = this.path;
        // Applies the inverse mapping: with x 10 and width 40, a point at 30 becomes 0.5 in path
        // space.
        return path.contains((x - flags.getX()) / flags.getWidth(), (y - flags.getY()) / flags.getHeight());
        }
    }
