/*
 * Checks LabelPlacer against a 200 by 100 view at (100, 100), whose centre is (200, 150) and whose
 * far corner is (300, 200). The tests cover where named positions put a label, that the best
 * position for a box places it back where it was, how many candidates placeLabels produces, and
 * that a box of negative width is rejected.
 */
package app.graphics;

import static org.junit.Assert.assertEquals;

import app.list.LabelList;
import graph.layout.MapView;
import interval.LabelBox;
import interval.Point;
import interval.Rect;
import interval.Size;
import org.junit.Test;

public class LabelPlacerTest {
    private final LabelPlacer placer = new LabelPlacer();
    private final MapView view = new MapView();

    public LabelPlacerTest() {
        view.setRect(100, 100, 200, 100);
    }

    /**
     * Places a zero-size label, so its bounds shrink to a point and that point is the centre.
     */
    private Point centre(int position) {
        Rect r = placer.placeLabel(new Size(0, 0), view, placer.positionFor(position)).getBounds();
        return new Point(r.getCenterX(), r.getCenterY());
    }

    @Test
    public void namedPositionsLieInsideTheViewWhereTheirNamesSay() {
        // unsized positions (0 by -1): a centre 4 inside each named side
        assertEquals(new Point(104, 150), centre(LabelPlacer.POS_LEFT));
        // Vertically the inset is 3.5: 200 - 3.5 = 196.5 at the bottom, and 100 + 3.5 = 103.5 at
        // the top.
        assertEquals(new Point(200, 196.5), centre(LabelPlacer.POS_BOTTOM));
        assertEquals(new Point(104, 103.5), centre(LabelPlacer.POS_TOP_LEFT));
        assertEquals(new Point(296, 103.5), centre(LabelPlacer.POS_TOP_RIGHT));
        assertEquals(new Point(296, 196.5), centre(LabelPlacer.POS_BOTTOM_RIGHT));
    }

    @Test
    public void bestPositionGivesTheSameBoxBack() {
        // The centres lie outside the view at (60, 80), near its right edge, just below it and at
        // its middle. Each one round-trips through findBestPosition and placeLabel to the same
        // bounds.
        for (Point centre : new Point[] {new Point(60, 80), new Point(290, 150), new Point(110, 205), new Point(200, 150)}) {
            LabelBox box = new LabelBox(centre, new Size(20, 10));
            Rect placed = placer.placeLabel(box.getSize(), view, placer.findBestPosition(box, view)).getBounds();
            assertEquals(box.getBounds(), placed);
        }
    }

    @Test
    public void seventeenCandidatesAroundAndInside() {
        // For this 20 by 10 box, the first candidate checked below ends at y 86 + 10 = 96, which
        // is 4 above the view's top at 100. Its centre x, 190 + 10 = 200, is the view's centre.
        LabelBox box = new LabelBox(new Point(0, 0), new Size(20, 10));
        LabelList candidates = placer.placeLabels(() -> box, view);
        assertEquals(17, candidates.size());
        // the first is above the view's top edge, centred
        assertEquals(new Rect(190, 86, 20, 10), ((app.labeling.PlacedLabel) candidates.get(0).getValue()).getBox().getBounds());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aBoxOfNegativeSizeHasNoBestPosition() {
        // A width of -1 alone is enough to be rejected; the height is valid.
        placer.findBestPosition(new LabelBox(new Point(0, 0), new Size(-1, 10)), view);
    }
}
