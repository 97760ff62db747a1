/*
 * Draws a node as a rectangle whose size and anchor point can be set, and supplies its bounds, hit
 * tests and edge crossing points. getBounds places the rectangle from the port's location, the
 * size and a fractional anchor offset. render fills it, outlines it and, when the node is
 * selected, draws a larger highlight frame, then restores the graphics state it changed. Colors,
 * fill paints and strokes come from the port's Config through overridable two-level getters. The
 * highlight rectangle belongs to the Workspace instance and is overwritten on each selected
 * render.
 */
package app.graphics;

import interval.Point;
import interval.Rect;
import interval.Size;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class BoxNodeRenderer implements
    RenderedPort.Boundable,
    RenderedPort.IntersectionTest,
    RenderedPort.PortConfiguration,
    RenderedPort.Styled,
    RenderedPort.Sized
{
    private static final double defaultSize = 10.0;
    private static final double defaultAnchor = 0.5;

    private Size size = new Size(defaultSize, defaultSize);
    /**
     * An anchor of (0.5, 0.5) centers the box on the location: at location (100, 50) with the
     * default 10 by 10 size, the box starts at (95, 45).
     */
    private Point offset = new Point(defaultAnchor, defaultAnchor);

    public static int sharedCounter;
    /**
     * Get the value of size.
     * @return value of size.
     */
    public Size getSize() {
        return size;
    }

    /**
     * Set the value of size.
     * @param size Value to assign to size.
     */
    public void setSize(Size size) {
        // Null, negative, NaN or infinite dimensions are rejected with IllegalArgumentException; a
        // zero width or height is accepted.
        if (!isValidSize(size)) {
            throw new IllegalArgumentException();
        }
        this.size = size;
    }

    /**
     * Set the size (convenience method).
     * @param width node width
     * @param height node height
     */
    public void setSize(double width, double height) {
        setSize(new Size(width, height));
    }

    /**
     * Get the value of offset.
     * @return value of offset.
     */
    public Point getOffset() {
        return offset;
    }

    /**
     * Set the value of offset.
     * @param offset Value to assign to offset.
     */
    public void setOffset(Point offset) {
        // Each coordinate must lie in [0, 1]; NaN is rejected, and infinities fail the range
        // check.
        if (!isValidOffset(offset)) {
            throw new IllegalArgumentException();
        }
        this.offset = offset;
    }

    public void setOffset(double x, double y) {
        setOffset(new Point(x, y));
    }



    public boolean containsPoint(RenderedPort bend, double x, double y) {
        // Tests against the port's own bounds, not directly against this renderer's size.
        return bend.getBounds().contains(x, y);
    }

    public boolean findBoundary(RenderedPort bend, double x1, double y1, double x2, double y2, Point2D hit) {
        // When both endpoints lie on the same side, there is no crossing: hit gets x2,y2 if both
        // are inside, or x1,y1 if both are outside, and the method returns false.
        if (bend.contains(x1, y1)) {
            if (bend.contains(x2, y2)) {
                hit.setLocation(x2, y2);
                return false;
            }
        } else {
            if (!bend.contains(x2, y2)) {
                hit.setLocation(x1, y1);
                return false;
            }
        }
        double dist = Math.sqrt((x2-x1)*(x2-x1) + (y2-y1)*(y2-y1));
        // A NaN or infinite length, such as from infinite coordinates, makes bisection
        // meaningless, so the start point is reported as the hit.
        if (Double.isNaN(dist) || Double.isInfinite(dist)) {
            hit.setLocation(x1, y1);
            return true;
        }
        // The search starts at the midpoint with a half-segment step.
        double dx = (x2 - x1) / 2.0;
        double dy = (y2 - y1) / 2.0;
        double x = x1 + dx;
        double y = y1 + dy;
        // bisect the segment until the step is small enough
        while (true) {
            // dist halves before each move and the search stops once it is at most 0.1. For a
            // 1.6-long segment, dist goes 0.8, 0.4, 0.2, 0.1, so there are four moves after the
            // midpoint.
            if (dist > 0.1) {
                dist = dist / 2.0;
                dx = dx / 2.0;
                dy = dy / 2.0;
            } else {
                hit.setLocation(x, y);
                return true;
            }
            // If the current point is on the same side as the start, the crossing lies further
            // along, so step forward; otherwise step back.
            if (bend.contains(x, y) == bend.contains(x1, y1)) {
                x = x+dx;
                y = y+dy;
            } else {
                x = x-dx;
                y = y-dy;
            }
        }
    }

    public void render(RenderedPort b, Graphics2D g) {
        // These are saved because the fill, stroke and highlight helpers overwrite them on g, and
        // they are restored at the end.
        Stroke stroke = g.getStroke();
        Paint fill = g.getPaint();
        Color color = g.getColor();

        Config config = b.getConfig();

        Rectangle2D frame = RenderedPort.frameOf(b);

        // Fills only when a fill paint exists, and outlines only when both a color and a stroke
        // exist.
        if (fillBackground(config, b, g)) {
            g.fill(frame);
        }
        if (applyStyle(config, b, g)) {
            g.draw(frame);
        }

        // The highlight is drawn last so it sits over the outline.
        paintHighlightOutline(config, b, g);

        g.setColor(color);
        g.setPaint(fill);
        g.setStroke(stroke);
    }



    protected void paintHighlightOutline(Config config, RenderedPort b, Graphics2D g) {
        if (!RenderedPort.isSelected(b, g)) {
            return;
        }
        Rect r = b.getBounds();
        Workspace ws = Workspace.getInstance();
        Rectangle2D.Double frame = ws.highlightFrame;
        // The bounds are grown by 2 on every side, so a 10 by 10 box at (95, 45) yields (93, 43,
        // 14, 14).
        frame.setFrame(
            r.getX()-2.0,
            r.getY()-2.0,
            r.getWidth()+4.0,
            r.getHeight()+4.0);
        Color c = getColor(config, b, true);
        if (c == null) {
            c = Color.BLACK;
        }
        g.setColor(c);
        g.setStroke(BasicStrokes.HIGHLIGHT);
        g.draw(frame);
    }


    protected boolean fillBackground(Config config, RenderedPort b, Graphics2D g) {
        Paint paint = getFillPaint(config, b, RenderedPort.isSelected(b, g));
        if (paint != null) {
            g.setPaint(paint);
            return true;
        } else {
            return false;
        }
    }

    protected Paint getFillPaint(Config config, RenderedPort b, boolean s) {
        return getFillPaint(config, s);
    }
    protected Paint getFillPaint(Config config, boolean s) {
        // Darkening follows config.isSelected(), not s. A null fill color means no fill is drawn.
        Color c = config.getFillColor();
        if (config.isSelected()) {
            if ((c != null)) {
                return c.darker();
            } else {
                return c;
            }
        } else {
            return c;
        }
    }



    protected boolean applyStyle(Config config, RenderedPort b, Graphics2D g) {
        boolean isSelected = RenderedPort.isSelected(b, g);
        Color c = getColor(config, b, isSelected);
        if (c != null) {
            Stroke stroke = getStroke(config, b, isSelected);
            if (stroke != null) {
                g.setColor(c);
                g.setStroke(stroke);
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * The RenderedPort overload delegates to the simpler one, so subclasses may override either
     * level.
     */
    protected Stroke getStroke(Config config, RenderedPort b, boolean selected) {
        return getStroke(config, selected);
    }
    protected Stroke getStroke(Config config, boolean selected) {
        // The same stroke is used whether or not the node is selected.
        return config.getStroke();
    }

    protected Color getColor(Config config, RenderedPort b, boolean selected) {
        return getColor(config, selected);
    }
    protected Color getColor(Config config, boolean selected) {
        // A missing line color falls back to black, so whether an outline is drawn then depends
        // only on the stroke.
        Color c = config.getLineColor();
        if (c == null) {
            c = Color.BLACK;
        }
        return c;
    }

    public Rect getBounds(RenderedPort b)
    {
        Point loc = b.getLocation();
        Size size = getSize();
        double wid = size.getWidth();
        double hgt = size.getHeight();

        Point offset = getOffset();

        // The box is shifted left by width times offset x and up by height times offset y.
        return new Rect(
            loc.getX()- (wid * offset.getX()),
            loc.getY()- (hgt * offset.getY()),
            wid, hgt);
    }

    public void unionBounds(RenderedPort b, Rectangle2D union)
    {
        Rect r = b.getBounds();
        // A union with a width of zero or less counts as empty and is replaced by the port's
        // bounds. Otherwise it is grown to include both opposite corners.
        if (union.getWidth() <= 0.0) {
            union.setFrame(r.getX(), r.getY(), r.getWidth(), r.getHeight());
            return;
        }
        union.add(r.getX(), r.getY());
        union.add(r.getX()+r.getWidth(), r.getY()+r.getHeight());
    }



    // ----------------------
    // invariant methods
    // ----------------------



    private static boolean isValidSize(Size size) {
        // A null size is invalid. Each dimension must be finite and non-negative.
        if ((size == null)) {
            return false;
        }
        double width = size.getWidth();
        if (width < 0.0
            || Double.isNaN(width)
            || Double.isInfinite(width)) {
            return false;
        }
        double height = size.getHeight();
        if (height < 0.0
            || Double.isNaN(height)
            || Double.isInfinite(height)) {
            return false;
        }
        return true;
    }

    private static boolean isValidOffset(Point offset) {
        // A null offset is invalid. Each coordinate must be a number within [0, 1].
        if ((offset == null)) {
            return false;
        }
        double x = offset.getX();
        if (x < 0.0
            || 1.0 < x
            || Double.isNaN(x)) {
            return false;
        }
        double y = offset.getY();
        if (y < 0.0
            || 1.0 < y
            || Double.isNaN(y)) {
            return false;
        }
        return true;
    }



}
