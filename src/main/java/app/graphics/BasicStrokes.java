/*
 * Shared strokes: THIN, width 1, draws edge lines and is the default node outline; HIGHLIGHT is
 * width 3.
 */
package app.graphics;

import java.awt.BasicStroke;

/** The strokes of the view. */
public class BasicStrokes extends BasicStroke {
    public static final BasicStrokes THIN = new BasicStrokes(1);
    public static final BasicStrokes HIGHLIGHT = new BasicStrokes(3);

    public BasicStrokes(float width) {
        super(width);
    }
}
