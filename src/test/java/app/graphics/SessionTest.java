/*
 * Runs a layout through Session on a ChartView over a DataModel with one node, and checks when the
 * new positions reach the model. The stub from moveTo places every node at one point, or throws
 * when given a negative x. The layout helper passes two callbacks: one stores the result map and
 * the other counts completions. A synchronous run updates the model before layout returns, while
 * an asynchronous run leaves the update on the event queue.
 */
package app.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import graph.layout.CoreLayouter;
import graph.layout.LayoutGraph;
import graphlib.base.Node;
import java.awt.EventQueue;
import java.awt.geom.Rectangle2D;
import java.util.Map;
import org.junit.Test;

public class SessionTest {
    private final DataModel model = new DataModel();
    private final Node node = model.createNode();
    private final ChartView view = new ChartView(model);
    private final Session session = new Session();
    /**
     * One-element arrays let the lambdas in layout store values that the tests read back.
     */
    private final Object[] result = new Object[1];
    private final int[] done = new int[1];

    private static CoreLayouter moveTo(double x, double y) {
        return new CoreLayouter() {
            public boolean canLayout(LayoutGraph graph) {
                return true;
            }

            public void doLayout(LayoutGraph graph) {
                // A negative x makes the layouter fail. This checks that a failure still calls the
                // completion callback once and leaves the model as it was.
                if (x < 0) throw new IllegalStateException("no layout");
                for (graphlib.base.NodeCursor c = graph.nodes(); c.ok(); c.next()) graph.setPosition(c.node(), x, y);
            }
        };
    }

    private void layout(CoreLayouter layouter) {
        session.layout(view, layouter, r -> result[0] = r, () -> done[0]++);
    }

    @Test
    public void resultsReachTheViewAtOnce() {
        layout(moveTo(100, 50));
        assertEquals(100, model.getNodeConfig(node).getX(), 0);
        // The result maps each node to its new frame. This node has no size, so its frame is a
        // zero-size rectangle at 100,50.
        assertEquals(new Rectangle2D.Double(100, 50, 0, 0), ((Map) result[0]).get(node));
        assertEquals(1, done[0]);
    }

    @Test
    public void asynchronousResultsReachTheViewOnTheEventThread() throws Exception {
        session.getConfiguration().setAsynchronous(true);
        ChartView[] attached = new ChartView[1];
        session.extensions.put(b.h.b.i.class, (b.h.b.i) v -> attached[0] = v);
        double[] before = new double[1];
        // This block runs on the event thread, so the session's queued update can't run until the
        // block returns. Here x is still 0, while the completion count and the registered hook
        // have already run.
        EventQueue.invokeAndWait(() -> {
            layout(moveTo(100, 50));
            before[0] = model.getNodeConfig(node).getX();
        });
        assertEquals(0, before[0], 0);
        assertEquals(1, done[0]);
        assertSame(view, attached[0]);
        // An empty task queued behind the pending update; once it returns, the update has run and
        // x is 100.
        EventQueue.invokeAndWait(() -> { });
        assertEquals(100, model.getNodeConfig(node).getX(), 0);
    }

    @Test
    public void aFailedLayoutLeavesTheViewAndGivesNoResult() {
        // A known frame, so the failed run can be seen to leave x at 5.
        model.getNodeConfig(node).setFrame(5, 5, 10, 10);
        layout(moveTo(-1, 0));
        assertEquals(5, model.getNodeConfig(node).getX(), 0);
        assertNull(result[0]);
        assertEquals(1, done[0]);
    }
}
