/*
 * Exercises BindingSet over a BindContext with two keys, size and big. A query on size drives the
 * big leaf of each registered target. Callbacks fire on value changes, a value binding sets big
 * while size holds a given value, and a removed target is let go so it can be collected. Targets
 * are LeafTarget values grouped in CompositeTarget, and the context learns of them through add and
 * remove.
 */
package app.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;

public class BindingSetTest {
    private final BindContext context = new BindContext();
    private final BindingSet bindings = new BindingSet(context);
    private final Node size = context.getNode("size"), big = context.getNode("big");

    @Test
    public void queriesAndCallbacksFollowLeafValues() {
        bindings.addQuery(bindings.queryAny("size", new Object[] {3, 4}), big);
        List<Map> calls = new ArrayList<>();
        bindings.bindCallback((c, target, values) -> calls.add(values), size);
        LeafTarget sizeLeaf = new LeafTarget(size, 1), bigLeaf = new LeafTarget(big, null);
        // bigLeaf sits in a nested composite, so the query and the callback have to find leaves
        // below the top level.
        context.add(new CompositeTarget(sizeLeaf, new CompositeTarget(bigLeaf)));
        assertEquals(false, bigLeaf.getValue());
        sizeLeaf.setValue(4);
        assertEquals(true, bigLeaf.getValue());
        // There is one call in all, across both the add with size 1 and the change to 4.
        assertEquals(1, calls.size());
        // The callback is bound to size, yet its values map also holds the big leaf, keyed by big.
        assertEquals(bigLeaf, calls.get(0).get(big));
        LeafTarget laterSize = new LeafTarget(size, 3), laterBig = new LeafTarget(big, null);
        context.add(new CompositeTarget(laterSize, laterBig));
        // A target added after the query, with size already 3, gets big true at once.
        assertEquals(true, laterBig.getValue());
    }

    @Test
    public void queryReachesHeldAndLaterTargetsPastOneWithoutTheResultLeaf() {
        LeafTarget heldSize = new LeafTarget(size, 3), heldBig = new LeafTarget(big, null);
        context.add(new CompositeTarget(heldSize, heldBig));
        bindings.addQuery(bindings.query("size", 3), big);
        // The query also reaches a target that was registered before it was added.
        assertEquals(true, heldBig.getValue());
        LeafTarget laterSize = new LeafTarget(size, 1), laterBig = new LeafTarget(big, null);
        context.add(new CompositeTarget(laterSize, laterBig));
        assertEquals(false, laterBig.getValue());
        laterSize.setValue(3);
        assertEquals(true, laterBig.getValue());
        // This composite has a size leaf but no big leaf. The next target still gets big true, so
        // a target without the result leaf does not stop the query.
        context.add(new CompositeTarget(new LeafTarget(size, 3)));
        LeafTarget lastSize = new LeafTarget(size, 3), lastBig = new LeafTarget(big, null);
        context.add(new CompositeTarget(lastSize, lastBig));
        assertEquals(true, lastBig.getValue());
    }

    @Test
    public void valueBindingsSetTheLeafWhenTheKeyHoldsTheValue() {
        LeafTarget sizeLeaf = new LeafTarget(size, 3), bigLeaf = new LeafTarget(big, null);
        context.add(new CompositeTarget(sizeLeaf, bigLeaf));
        EdgeRealizer realizer = new EdgeRealizer();
        // big is the only key given to the realizer, and it is the leaf that follows size == 3
        // below.
        realizer.add(big);
        bindings.bindTo(size, 3, realizer);
        assertEquals(true, bigLeaf.getValue());
        sizeLeaf.setValue(4);
        assertEquals(false, bigLeaf.getValue());
    }

    @Test
    public void matchCallbackFiresWhenTheQueryStartsToMatch() {
        int[] calls = new int[1];
        // The callback watches not(size == 2), which already holds for the starting size 1.
        bindings.bindCallback((c, target, values) -> calls[0]++, bindings.query(size, 2).not());
        LeafTarget sizeLeaf = new LeafTarget(size, 1);
        context.add(new CompositeTarget(sizeLeaf));
        sizeLeaf.setValue(2);
        // Neither the add with size 1 nor the change to 2, which makes the query false, counts as
        // a call.
        assertEquals(0, calls[0]);
        sizeLeaf.setValue(5);
        sizeLeaf.setValue(6);
        // 2 to 5 turns the query true and counts once. 5 to 6 keeps it true and does not count.
        assertEquals(1, calls[0]);
    }

    @Test
    public void changeCallbackLetsGoOfAGoneTarget() throws Exception {
        List<PropertyChangeListener> removed = new ArrayList<>();
        // Records each listener taken off this leaf, so the test can count the removals.
        LeafTarget sizeLeaf = new LeafTarget(size, 1) {
            public void removeListener(String property, PropertyChangeListener listener) {
                removed.add(listener);
                super.removeListener(property, listener);
            }
        };
        int[] calls = new int[1];
        bindings.bindCallback((c, t, values) -> calls[0]++, size);
        CompositeTarget target = new CompositeTarget(sizeLeaf);
        context.add(target);
        context.remove(target);
        // The weak reference shows whether anything, the bindings included, still holds the
        // composite after removal.
        WeakReference<CompositeTarget> ref = new WeakReference<>(target);
        target = null;
        // System.gc is only a request, so the loop retries up to 50 times, about half a second in
        // all, before asserting.
        for (int i = 0; i < 50 && ref.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(ref.get());
        // The local variable keeps the leaf alive, but its changes must no longer reach the
        // callback.
        sizeLeaf.setValue(2);
        sizeLeaf.setValue(3);
        assertEquals(0, calls[0]);
        // Exactly one listener was taken off the leaf.
        assertEquals(1, removed.size());
    }
}
