package app.graphics;

import graphlib.base.Node;
import graphlib.base.NodeCursor;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The nodes of a model, each as its box grown by the margins, so a point just outside a node still hits it. */
public class HitTestMargins implements Iterator {
    private final Iterator<Hit> hits;

    /** A node's grown box. */
    public static class Hit extends Rectangle2D.Double {
        public final Node node;

        Hit(Node node, Rectangle2D box, int top, int left, int bottom, int right) {
            super(box.getX() - left, box.getY() - top, box.getWidth() + left + right, box.getHeight() + top + bottom);
            this.node = node;
        }
    }

    public HitTestMargins(DataModel model, int top, int left, int bottom, int right) {
        List<Hit> list = new ArrayList<>();
        for (NodeCursor c = model.nodes(); c.ok(); c.next()) list.add(new Hit(c.node(), model.getNodeConfig(c.node()), top, left, bottom, right));
        hits = list.iterator();
    }

    public boolean hasNext() {
        return hits.hasNext();
    }

    public Object next() {
        return hits.next();
    }
}
