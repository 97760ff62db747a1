package app.graphics;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import java.awt.geom.Rectangle2D;

/**
 * A graphical object that maintains children of type {@link Drawable}.
 * <p/>
 * The bounds of this object is determined as the minimum bounds
 * that encloses all bounds of the children.
 */
public class CompositeShape implements Drawable {


    private List children;
    public static int counter;

    {
        // Children are kept in insertion order, which is also their paint order.
        children = new ArrayList(5);
    }

    public void addChild(Drawable child) {
        children.add(child);
    }

    public boolean removeChild(Drawable child) {
        return children.remove(child);
    }

    /**
     * A composite bounds is the union of its children's bounds.
     */
    public Rectangle getBounds() {
        int flag = Flags.mode;
        boolean b = Flags.flag;
        Object first = children;
        if (((flag == 0))) {
            // The default if no children.
            if (children.size() == 0)
                return new Rectangle(0, 0, -1, -1);
            first = children.get(0);
        }
        // Starts from the first child's bounds, so the empty default rectangle never enters the
        // union.
        Rectangle bounds = ((Drawable) first).getBounds();
        int i = 1;
        while (i < children.size()) {
            if (((flag == 0))) {
                if (b)
                    return bounds;
                Rectangle compBound = ((Drawable) children.get(i)).getBounds();
                // The bounds object is passed as both an input and the result, so it grows in
                // place.
                Rectangle2D.union(bounds, compBound, bounds);
            }
            i++;
        }
        return bounds;
    }

    /* By default delegates the paint to all children. */
    public void paint(Graphics2D g) {
        int flag = Flags.mode;
        boolean b = Flags.flag;
        int i = 0;
        while (true) {
            // Children paint in list order, so later children draw over earlier ones.
            if (i < children.size()) {
                ((Drawable) children.get(i)).paint(g);
                i++;
                if (!b)
                    continue;
            }
            if (flag == 0)
                return;
        }
    }

}
