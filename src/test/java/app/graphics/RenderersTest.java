/*
 * Paints port boxes, adapters, markers, paths and bend points into one shared 100 by 100 RGB
 * image, reads the pixels back with rgb, and checks them together with hit tests. Each test builds
 * its renderer, paints through the single Graphics2D, and then asks the same renderer about
 * containment or boundary points. The constructor runs before each test and sets up a node framed
 * at 20,20,40,40, filled red, with one port. Most of the coordinates asserted below are measured
 * against that frame.
 */
package app.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

public class RenderersTest {
    /**
     * A new image starts with every pixel at 0, so unpainted pixels are asserted as black.
     */
    private final BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
    private final Graphics2D g = image.createGraphics();
    private final ShapeConfig node = new ShapeConfig();
    private final NodePort port = new NodePort();

    public RenderersTest() {
        node.setFrame(20, 20, 40, 40);
        node.setFillColor(Color.RED);
        node.addPort(port);
    }

    private int rgb(int x, int y) {
        // getRGB sets the alpha byte for an opaque image, which makes the int negative; masking it
        // off lets the result compare directly with 0xRRGGBB constants.
        return image.getRGB(x, y) & 0xffffff;
    }

    @Test
    public void portBoxPaintsAndHitTests() {
        BoxNodeRenderer box = new BoxNodeRenderer();
        box.render(port, g);
        // The port box takes its node's red fill at the centre 40,40. The pixel at 30,30 is inside
        // the node's frame but outside the port, and it stays black, so only the port is painted.
        assertEquals(0xff0000, rgb(40, 40));
        assertEquals(0, rgb(30, 30));
        assertTrue(box.containsPoint(port, 42, 38));
        assertFalse(box.containsPoint(port, 30, 30));
        // from outside in and from inside out, the boundary is the box's left side at x 35
        Point2D hit = new Point2D.Double();
        // The same hit point is reused for both directions, so each findBoundary call has to
        // overwrite it.
        assertTrue(box.findBoundary(port, 0, 40, 40, 40, hit));
        assertEquals(35, hit.getX(), 0.1);
        assertTrue(box.findBoundary(port, 40, 40, 0, 40, hit));
        assertEquals(35, hit.getX(), 0.1);
        // A vertical segment along x 0 from y 0 to 10 never meets the box, so no boundary is
        // found.
        assertFalse(box.findBoundary(port, 0, 0, 0, 10, hit));
    }

    @Test
    public void portAdapterUsesThePainterMap() {
        // A raw map keyed by class. Each lambda is cast so that the stored value implements the
        // type of its key.
        Map map = new HashMap();
        // The stored test answers true only left of the port's centre: 37 lies left of 40, and 43
        // lies right of it.
        map.put(b.h.bu.a.class, (b.h.bu.a) (state, x, y) -> x < state.getCenterX());
        map.put(b.h.bu.j.class, (b.h.bu.j) (state, gr) -> {
            gr.setColor(Color.GREEN);
            gr.fill(state);
        });
        PortAdapter adapter = new PortAdapter(map);
        assertTrue(adapter.contains(port, 37, 40));
        assertFalse(adapter.contains(port, 43, 40));
        // Painting goes through the mapped painter, which fills the port's shape green, so the
        // pixel at 40,40 becomes 0x00ff00.
        adapter.paintItem(port, g);
        assertEquals(0x00ff00, rgb(40, 40));
        // With the map holding only those two entries, intersects is expected to throw
        // IllegalStateException. Reaching the AssertionError means nothing was thrown.
        try {
            adapter.intersects(port, 0, 0, 1, 1, new Point2D.Double());
            throw new AssertionError();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void markersPathsHandlesAndComposites() {
        // A selected port gets a marker. The default style leaves the centre 40,40 black and the
        // pixel at 31,40 with no blue component.
        port.setSelected(true);
        new MarkerStyle(null).paint(port, g);
        assertEquals(0, rgb(40, 40));
        assertEquals(0, rgb(31, 40) & 0xff);
        MarkerStyle rectangle = new MarkerStyle(null);
        rectangle.setStyle(MarkerStyle.STYLE_RECTANGLE);
        // The image is whitened first, so a black pixel at 32,40 can only come from the rectangle
        // style's paint.
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 100);
        rectangle.paint(port, g);
        assertEquals(0, rgb(32, 40));

        // The triangle is a unit triangle with its right angle at the origin. Painted for the
        // node, it is expected to cover 20,20 up to the diagonal from 60,20 to 20,60: 25,25 (sum
        // 50 against 80) is red and inside, while 55,55 (sum 110) lies past the diagonal.
        GeneralPath triangle = new GeneralPath();
        triangle.moveTo(0, 0);
        triangle.lineTo(1, 0);
        triangle.lineTo(0, 1);
        triangle.closePath();
        PathPaintable path = new PathPaintable(triangle);
        path.paint(node, g);
        assertEquals(0xff0000, rgb(25, 25));
        assertTrue(path.containsPoint(node, 25, 25));
        assertFalse(path.containsPoint(node, 55, 55));

        // A bend at 80,80 paints black at 77,77. Its hit area takes 82,82 but not 83,84.
        PlotPoint bend = new PlotPoint(new EdgeConfig(null, null), 80, 80);
        bend.paint(g);
        assertEquals(0, rgb(77, 77));
        assertTrue(bend.containsPoint(82, 82));
        assertFalse(bend.containsPoint(83, 84));

        // The composite's bounds are the union of its children's: across 0..10 and 20..30, down
        // 0..10 and 5..15, giving 0,0,30,15.
        CompositeShape shape = new CompositeShape();
        shape.addChild(drawable(new Rectangle(0, 0, 10, 10)));
        shape.addChild(drawable(new Rectangle(20, 5, 10, 10)));
        assertEquals(new Rectangle(0, 0, 30, 15), shape.getBounds());
    }

    /**
     * Builds a Drawable with fixed bounds and an empty paint, which is all the bounds union needs.
     */
    private static Drawable drawable(Rectangle bounds) {
        return new Drawable() {
            public void paint(Graphics2D g2) {
            }

            public Rectangle getBounds() {
                return bounds;
            }
        };
    }
}
