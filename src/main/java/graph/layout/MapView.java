package graph.layout;

import java.awt.geom.Rectangle2D;

/** The box of a node in a {@link LayoutGraph}: top-left corner, width and height. */
public class MapView extends Rectangle2D.Double {
}
