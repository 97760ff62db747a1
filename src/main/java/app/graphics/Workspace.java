package app.graphics;

import java.awt.geom.Rectangle2D;

/** Scratch geometry shared by the painters, which overwrite it on each use (event thread only). */
public class Workspace {
    private static final Workspace INSTANCE = new Workspace();

    public final Rectangle2D.Double highlightFrame = new Rectangle2D.Double();

    public static Workspace getInstance() {
        return INSTANCE;
    }
}
