/*
 * Checks IntervalSweep.sweep on rectangles held in a LabelList, where each item's toString is its
 * name. Each reported pair is stored in a sorted set as its two names in alphabetical order. The
 * expected sets therefore do not depend on report order or on which item comes first.
 */
package interval;

import app.list.LabelList;
import org.junit.Test;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;

public class IntervalSweepTest {
    private final LabelList items = new LabelList();

    /**
     * Rect takes x, y, width and height; the anonymous subclass only gives the item its name.
     */
    private void add(String name, double x, double y, double width, double height) {
        items.add(new RectItem(new Rect(x, y, width, height)) {
            @Override
            public String toString() {
                return name;
            }
        });
    }

    private Set<String> overlappingPairs() {
        Set<String> pairs = new TreeSet<>();
        IntervalSweep.sweep(items, (first, second) -> {
            String a = first.toString(), b = second.toString();
            // Ordering the two names stores A-B and B-A as one entry.
            pairs.add(a.compareTo(b) < 0 ? a + "-" + b : b + "-" + a);
        });
        return pairs;
    }

    @Test
    public void findsEveryOverlappingPairOnce() {
        add("A", 0, 0, 10, 10);
        add("B", 5, 5, 10, 10);      // overlaps A
        add("C", 20, 0, 5, 5);       // apart from all
        add("D", 12, 12, 2, 100);    // inside B's x range, overlaps B
        add("E", 0, 50, 30, 1);      // crosses D only
        // A and D miss because D starts at x 12, past A's right edge at 10.
        assertEquals(new TreeSet<>(Set.of("A-B", "B-D", "D-E")), overlappingPairs());
    }

    @Test
    public void rectanglesThatOnlyTouchOverlap() {
        add("A", 0, 0, 10, 10);
        add("B", 10, 0, 10, 10);     // shares A's right edge
        add("C", 0, 10, 10, 10);     // shares A's bottom edge
        add("D", 20.5, 20.5, 1, 1);  // apart
        // B and C meet only at the corner (10,10), which also counts. D starts at 20.5, just past
        // B's right edge at 20.
        assertEquals(new TreeSet<>(Set.of("A-B", "A-C", "B-C")), overlappingPairs());
    }

    @Test
    public void negativeExtentsAreSkippedAndZeroExtentsKept() {
        add("A", 0, 0, 10, 10);
        add("N", 2, 2, -1, 5);       // negative width: left out
        add("P", 3, 3, 0, 0);        // a point inside A
        // P is a point at (3,3) inside A. N is left out even though its corner lies within A.
        assertEquals(new TreeSet<>(Set.of("A-P")), overlappingPairs());
    }
}
