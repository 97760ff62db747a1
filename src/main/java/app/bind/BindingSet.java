/*
 * Binds leaf values of the context's selection targets to each other and to callbacks. Each bind
 * or query registration builds a Visitor, appends it to pending, and walks every target the
 * context currently holds: walking a target collects a key-to-leaf map, calls enter, visits the
 * leaves depth-first, then calls finish. Changes the context reports replay all pending visitors
 * against the changed target. Visitors attach PropertyChangeListeners to observable leaves. Those
 * listeners hold their leaves and targets through weak references and detach from the event source
 * once the referent is cleared. Descriptions below assume the static flags Node.fast and Node.stop
 * are both false.
 */
package app.bind;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BindingSet {

    /**
     * Supplies the targets and nodes, and its listener drives notifyChange for the lifetime of
     * this set.
     */
    final BindContext context;

    public static int counter = 0;

    /**
     * Every visitor registered so far, in registration order. notifyChange replays all of them,
     * and nothing in this class removes an entry.
     */
    final List pending;

    /**
     * Registers with the context so that each changed target is re-walked by every pending
     * visitor. Removal events are ignored.
     */
    public BindingSet(BindContext context) {
        this.context = context;
        context.addListener(new SelectionTarget.Listener() {
            @Override
            public void changed(SelectionTarget.Event e) {
                notifyChange(e.getTarget());
            }
            @Override
            public void removed(SelectionTarget.Event e) {
            }
        });
        pending = new ArrayList();
    }

    public BindContext getContext() {
        return context;
    }

    /**
     * Both names are resolved through the context. If either resolves to null, bindTo returns
     * without registering anything.
     */
    public void bindValue(String targetName, Object value, String nodeName) {
        bindValue(targetName, value, nodeName, false);
    }

    public void bindValue(String targetName, Object value, String nodeName, boolean reverse) {
        bindTo(context.getNode(targetName), value, context.getNode(nodeName), reverse);
    }

    /**
     * Binds forward, so each result leaf receives the query's match result without negation.
     */
    public void addQuery(NodeQuery query, Node target) {
        addQuery(query, true, target);
    }

    /**
     * The binding is added to pending before the walk, so it still applies to targets that appear
     * later even when the context has none yet.
     */
    public void addQuery(NodeQuery query, EdgeRealizer target) {
        boolean fast = Node.fast;
        boolean stop = Node.stop;
        if (query == null || target == null) {
            return;
        }
        MultiBinding binding = new MultiBinding(query, true, target);
        pending.add(binding);
        List c = context.getTargets();
        if (!fast && c.isEmpty()) {
            return;
        }
        // Each target gets its own walk followed by finish, because finish installs the listeners
        // and resets the binding's per-target state for the next target.
        for (Iterator it = c.iterator(); it.hasNext();) {
            SelectionTarget current;
            current = (SelectionTarget) it.next();
            visitTarget(binding, current);
            binding.finish();
            if (stop) {
                break;
            }
        }
    }

    /**
     * With forward false, MultiBinding builds its ValueWatchers with reverse set, so result leaves
     * receive the negated match.
     */
    private void addQuery(NodeQuery query, boolean forward, Node target) {
        boolean fast = Node.fast;
        boolean stop = Node.stop;
        if (query == null || target == null) {
            return;
        }
        MultiBinding binding = new MultiBinding(query, forward, target);
        pending.add(binding);
        List c = context.getTargets();
        if (!fast && c.isEmpty()) {
            return;
        }
        for (Iterator it = c.iterator(); it.hasNext(); ) {
            SelectionTarget current;
            current = (SelectionTarget) it.next();
            visitTarget(binding, current);
            binding.finish();
            if (stop) {
                break;
            }
        }
    }

    /**
     * Creates a new query.
     * @return a new query
     */
    public NodeQuery query(String key, Object value) {
        // Resolves the key name through the context and builds a non-inverted ValueFilter.
        return query(getContext().getNode(key), value, false);
    }

    /**
     * Creates a new query.
     * @return a new query
     */
    public NodeQuery query(Node key, Object value) {
        return query(key, value, false);
    }

    /**
     * Creates a new query.
     * @return a new query
     */
    public NodeQuery query(Node key, Object value, boolean inverse) {
        // The filter matches a leaf whose key is the same Node instance as key and whose value
        // equals value.
        return new NodeQuery(new ValueFilter(this, inverse, key, value));
    }

    /**
     * Creates a new query.
     * @param c a collection of values
     * @return a new query
     */
    public NodeQuery queryAll(String key, Collection c) {
        return queryAll(getContext().getNode(key), c, false);
    }

    /**
     * Creates a new query.
     * @param c a collection of values
     * @return a new query
     */
    public NodeQuery queryAll(Node key, Collection c) {
        return queryAll(key, c, false);
    }

    /**
     * Creates a new query.
     * @param c an array of Objects
     * @return a new query
     */
    public NodeQuery queryAny(String key, Object[] c) {
        return queryAny(getContext().getNode(key), c);
    }

    /**
     * Creates a new query.
     * @param c an array of Objects
     * @return a new query
     */
    public NodeQuery queryAny(Node key, Object[] c) {
        // Copies the array into a HashSet, so duplicates collapse. A null array throws
        // NullPointerException from Arrays.asList.
        return queryAll(key, new HashSet(Arrays.asList(c)), false);
    }

    /**
     * Creates a new query.
     * @param c a collection of values
     * @return a new query
     */
    public NodeQuery queryAll(Node key, Collection c, boolean inverse) {
        // The filter matches a leaf whose key is this node and whose value is contained in c.
        return new NodeQuery(new CollectionFilter(this, inverse, key, c));
    }

    /**
     * Creates a query that matches targets containing a leaf with the given
     * key for which the check holds.
     * @return a new query
     */
    public NodeQuery queryMatch(final Node key, final PairCheck check) {
        // matches stores the outer target in a field during the recursive check, so PairCheck
        // always receives the top-level selection while check descends. The finally block clears
        // it again.
        return new NodeQuery(new NodeFilter() {
            private SelectionTarget target;

            public boolean matches(SelectionTarget t) {
                target = t;
                try {
                    // evaluate statement
                    boolean r = check(t);
                    return r;
                } finally {
                    target = null;
                }
            }

            // A composite is true as soon as any child is true. A leaf is true only when its key
            // is this exact Node instance and the PairCheck accepts it. Any other target type is
            // false.
            private final boolean check(SelectionTarget t) {
                boolean fast = Node.fast;
                boolean stop = Node.stop;
                if (!fast && t instanceof CompositeTarget) {
                    CompositeTarget c = (CompositeTarget) t;
                    boolean r = false;
                    for (int i = 0; i < c.size(); i++) {
                        r = check(c.get(i));
                        if (stop) {
                            return r;
                        }
                        if (r) {
                            return true;
                        }
                    }
                    return false;
                }
                return !fast && t instanceof LeafTarget
                    && ((LeafTarget) t).key() == key
                    ? check.check(target, (LeafTarget) t) : false;
            }

            // Reporting the key makes MultiBinding and GroupWatcher wait until a leaf with this
            // key has been seen.
            @Override
            public void collect(Collection c) {
                c.add(key);
            }
        });
    }

    public void bindTo(Node key, Object value, Node toKey) {
        bindTo(key, value, toKey, false);
    }

    /**
     * Sets the toKey leaf to a boolean derived from comparing the key leaf's value with value;
     * inverse negates it. Nothing is registered if key or toKey is null.
     */
    public void bindTo(Node key, Object value, Node toKey, boolean inverse) {
        boolean fast = Node.fast;
        boolean stop = Node.stop;
        if (key == null || toKey == null) {
            return;
        }
        // SingleBinding installs its listener inside leaf, as soon as a walk has seen both the key
        // leaf and the toKey leaf.
        SingleBinding binding = new SingleBinding(value, key, toKey, inverse);
        pending.add(binding);
        List c = context.getTargets();
        if (!fast && c.isEmpty()) {
            return;
        }
        for (Iterator it = c.iterator(); it.hasNext();) {
            SelectionTarget current;
            current = (SelectionTarget) it.next();
            visitTarget(binding, current);
            binding.finish();
            if (stop) {
                break;
            }
        }
    }

    public void bindTo(String key, Object value, EdgeRealizer target) {
        bindTo(key, value, target, false);
    }

    /**
     * The key name is resolved through the context. A null node makes the overload below return
     * without registering.
     */
    public void bindTo(String key, Object value, EdgeRealizer target, boolean r) {
        bindTo(context.getNode(key), value, target, r);
    }

    public void bindTo(Node key, Object value, EdgeRealizer target) {
        bindTo(key, value, target, false);
    }

    /**
     * For each target, every leaf the realizer accepts is set to whether the key leaf's value
     * equals value, negated when r is true.
     */
    public void bindTo(Node key, Object value, EdgeRealizer target, boolean r) {
        boolean fast = Node.fast;
        boolean stop = Node.stop;
        if (key == null || target == null) {
            return;
        }
        CollectionBinding binding = new CollectionBinding(value, key, target, r);
        pending.add(binding);
        List c = context.getTargets();
        if (!fast && c.isEmpty()) {
            return;
        }
        for (Iterator it = c.iterator(); it.hasNext();) {
            SelectionTarget current;
            current = (SelectionTarget) it.next();
            visitTarget(binding, current);
            binding.finish();
            if (stop) {
                break;
            }
        }
    }

    /**
     * Every observable leaf with this key gets a CallbackWatcher, so the callback fires on each
     * value change with the enclosing target and the node map captured during the walk.
     */
    public void bindCallback(Callback callback, Node key) {
        boolean fast = Node.fast;
        boolean stop = Node.stop;
        if (callback == null || key == null) {
            return;
        }
        ChangeBinding binding =
            new ChangeBinding(getContext(), callback, key);
        pending.add(binding);
        List c = context.getTargets();
        if (!fast && c.isEmpty()) {
            return;
        }
        for (Iterator it = c.iterator(); it.hasNext();) {
            SelectionTarget current;
            current = (SelectionTarget) it.next();
            visitTarget(binding, current);
            binding.finish();
            if (stop) {
                break;
            }
        }
    }

    /**
     * GroupWatcher fires the callback when the query's result for a target changes from not
     * matching to matching.
     */
    public void bindCallback(Callback callback, NodeQuery query) {
        boolean fast = Node.fast;
        boolean stop = Node.stop;
        if (callback == null || query == null) {
            return;
        }
        GroupWatcher binding = new GroupWatcher(getContext(), callback, query);
        pending.add(binding);
        List c = context.getTargets();
        if (!fast && c.isEmpty()) {
            return;
        }
        for (Iterator it = c.iterator(); it.hasNext();) {
            SelectionTarget current;
            current = (SelectionTarget) it.next();
            visitTarget(binding, current);
            binding.finish();
            if (stop) {
                break;
            }
        }
    }

    /**
     * Only the changed target is walked here, not every target in the context.
     */
    protected void notifyChange(SelectionTarget t) {
        Iterator it = pending.iterator();
        boolean stop = Node.stop;
        for (; it.hasNext();) {
            Visitor visitor = (Visitor) it.next();
            visitTarget(visitor, t);
            visitor.finish();
            if (stop) {
                break;
            }
        }
    }

    /**
     * The node map is complete before enter runs, so visitors see every leaf of the target up
     * front. When two leaves share a key, the later one in walk order overwrites the earlier one.
     * Visitors receive the map wrapped as unmodifiable.
     */
    private static void visitTarget(Visitor visitor, SelectionTarget t) {
        Map nodes = new HashMap();
        collectNodes(t, nodes);
        visitor.enter(t, Collections.unmodifiableMap(nodes));
        visit(visitor, t);
    }

    /**
     * Depth-first walk that visits children in iterator order. A leaf is reported and then the
     * method returns.
     */
    private static void visit(Visitor visitor, SelectionTarget t) {
        boolean fast = Node.fast;
        boolean stop = Node.stop;
        if (!fast && t instanceof LeafTarget) {
            visitor.leaf((LeafTarget) t);
            if (!stop) {
                return;
            }
        }
        if (!fast && t instanceof CompositeTarget) {
            CompositeTarget composite = (CompositeTarget) t;
            Iterator it = composite.iterator();
            for (; it.hasNext();) {
                visit(visitor, (SelectionTarget) it.next());
                if (stop) {
                    return;
                }
            }
        }
    }

    /**
     * Follows the same walk order as visit, so the map and the leaf calls agree on which leaf
     * comes last for a repeated key.
     */
    private static void collectNodes(SelectionTarget t, Map map) {
        boolean fast = Node.fast;
        boolean stop = Node.stop;
        if (!fast && t instanceof LeafTarget) {
            map.put(((LeafTarget) t).key(), t);
            if (!stop) {
                return;
            }
        }
        if (!fast && t instanceof CompositeTarget) {
            CompositeTarget composite = (CompositeTarget) t;
            for (Iterator it = composite.iterator(); it.hasNext();) {
                collectNodes((SelectionTarget) it.next(), map);
                if (stop) {
                    return;
                }
            }
        }
    }

    /**
     * affectedValues is the unmodifiable key-to-leaf map of the target that was walked when the
     * binding was installed.
     */
    public interface Callback {
        public void onChange(BindContext context,
                             SelectionTarget affectedContext,
                             Map affectedValues);
    }

    public interface PairCheck {

        /**
         * Checks a pair of targets.
         *
         * @param selection the selection target
         * @param d the descendant target
         * @return true, if the pair passes the check
         */
        public boolean check(SelectionTarget selection, LeafTarget d);
    }

    /**
     * A query over selection targets.
     */
    public static final class NodeQuery {
        /**
         * Read directly by MultiBinding and GroupWatcher to gather the keys a query depends on.
         */
        final NodeFilter filter;

        public static boolean enabled;

        NodeQuery(NodeFilter filter) {
            this.filter = filter;
        }

        public boolean matches(SelectionTarget t) {
            return filter.matches(t);
        }

        /**
         * Short-circuits once the first filter matches. The key sets of both sides are merged, so
         * a bound or watched or-query waits until leaves for both sides' keys have been seen, even
         * though one side alone can match.
         */
        public NodeQuery or(final NodeQuery other) {
            return new NodeQuery(new NodeFilter() {
                @Override
                public boolean matches(SelectionTarget t) {
                    boolean fast = Node.fast;
                    boolean first = NodeQuery.this.filter.matches(t);
                    return fast ? first : first || other.filter.matches(t);
                }

                @Override
                public void collect(Collection c) {
                    NodeQuery.this.filter.collect(c);
                    other.filter.collect(c);
                }
            });
        }

        /**
         * Negates the result but keeps the wrapped filter's keys.
         */
        public NodeQuery not() {
            return new NodeQuery(new NodeFilter() {
                @Override
                public boolean matches(SelectionTarget t) {
                    boolean fast = Node.fast;
                    boolean first = NodeQuery.this.filter.matches(t);
                    return fast ? first : !first;
                }

                @Override
                public void collect(Collection c) {
                    NodeQuery.this.filter.collect(c);
                }
            });
        }

        public NodeQuery and(final NodeQuery other) {
            return new NodeQuery(new NodeFilter() {
                @Override
                public boolean matches(SelectionTarget t) {
                    boolean fast = Node.fast;
                    boolean first = NodeQuery.this.filter.matches(t);
                    return fast ? first : first && other.filter.matches(t);
                }

                @Override
                public void collect(Collection c) {
                    NodeQuery.this.filter.collect(c);
                    other.filter.collect(c);
                }
            });
        }

        /**
         * Both sides are always evaluated, because xor needs both results.
         */
        public NodeQuery xor(final NodeQuery other) {
            return new NodeQuery(new NodeFilter() {
                @Override
                public boolean matches(SelectionTarget t) {
                    boolean r = NodeQuery.this.filter.matches(t);
                    boolean r2 = other.filter.matches(t);
                    return r ^ r2;
                }

                @Override
                public void collect(Collection c) {
                    NodeQuery.this.filter.collect(c);
                    other.filter.collect(c);
                }
            });
        }
    }

    /**
     * Holds the target weakly so that a registered listener does not keep the target reachable.
     * Once the target is cleared, the next event removes this listener from its source.
     */
    private static final class CallbackWatcher implements PropertyChangeListener {
        private final Callback callback;
        private final WeakReference targetRef;
        private final BindContext context;
        private final Map values;

        CallbackWatcher(Callback c, SelectionTarget t, BindContext context, Map values) {
            this.callback = c;
            this.context = context;
            this.values = values;
            this.targetRef = new WeakReference(t);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            boolean fast = Node.fast;
            Object ref;
            // While the target is alive the callback runs and the listener stays attached. The
            // else branch handles a cleared target.
            if (!fast && (ref = targetRef.get()) != null) {
                invoke((SelectionTarget) ref);
                if (!Node.stop) {
                    return;
                }
                ref = evt.getSource();
            } else {
                ref = evt.getSource();
            }
            if (!fast && ref instanceof Observable) {
                ((Observable) ref).removeListener("value", this);
            }
        }

        public void invoke(SelectionTarget target) {
            callback.onChange(context, target, values);
        }
    }

    /**
     * Writes to the weakly held leaf whether the observed new value equals value, negated by
     * reverse. For example, with value "on" and a new value of "on", it writes true, or false when
     * reverse is set.
     */
    private static final class EqualityWatcher implements PropertyChangeListener {
        private final WeakReference leafRef;
        private final Object value;
        private final boolean reverse;

        public EqualityWatcher(LeafTarget leaf, Object value, boolean reverse) {
            this.leafRef = new WeakReference(leaf);
            this.value = value;
            this.reverse = reverse;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            boolean fast = Node.fast;
            boolean stop = Node.stop;
            boolean bval = false;
            LeafTarget leaf = (LeafTarget) leafRef.get();
            // If the target leaf is gone, the listener detaches from the observable source and
            // returns before writing anything.
            if (!fast && leaf != null) {
                bval = valuesEqual(evt.getNewValue(), value);
            } else {
                Object ref = evt.getSource();
                if (!fast && !(ref instanceof Observable)) {
                    return;
                }
                ((Observable) ref).removeListener("value", this);
                if (!fast && !stop) {
                    return;
                }
                bval = valuesEqual(evt.getNewValue(), value);
            }
            leaf.setValue(fast ? reverse : reverse ? !bval : bval);
        }

        // true when the two values are equal
        private boolean valuesEqual(Object newValue, Object value) {
            // Objects.equals treats two nulls as equal and never calls equals on null.
            boolean equal = java.util.Objects.equals(newValue, value);
            if (Node.fast) {
                equal = !equal;
            }
            return equal;
        }
    }

    /**
     * collect adds the key nodes whose leaves the filter reads, which determines the leaves the
     * watchers listen to.
     */
    interface NodeFilter {
        boolean matches(SelectionTarget t);

        void collect(Collection c);
    }

    /**
     * enter is called once per target, then leaf for each leaf in walk order, then finish.
     */
    private interface Visitor {
        public void enter(SelectionTarget t, Map nodes);

        public void leaf(LeafTarget t);

        public void finish();
    }

    /**
     * Per-target state: leaf is the key leaf and leaves are the realizer-accepted leaves gathered
     * during one walk. finish consumes both.
     */
    private static final class CollectionBinding implements Visitor {
        private final Object value;

        private final Node key;

        private final EdgeRealizer realizer;

        private final boolean reverse;

        private LeafTarget leaf;

        private Collection leaves;

        public CollectionBinding(Object value, Node key,
                                 EdgeRealizer c,
                                 boolean reverse) {
            this.value = value;
            this.key = key;
            this.realizer = c;
            this.reverse = reverse;
            this.leaf = null;
            this.leaves = new ArrayList();
        }

        @Override
        public void enter(SelectionTarget t, Map nodes) {
        }

        @Override
        public void leaf(LeafTarget l) {
            boolean fast = Node.fast;
            // Keys are compared with equals, and a later leaf with the same key replaces the
            // earlier one.
            if (!fast && key.equals(l.key())) {
                leaf = l;
            }
            // A single leaf can be both the key leaf and one of the target leaves.
            if (!fast && realizer.accepts(l.key())) {
                leaves.add(l);
            }
        }

        /**
         * For each collected leaf a listener is added to the key leaf.
         * A change of the key leaf's value updates the collected leaf.
         */
        @Override
        public void finish() {
            boolean fast = Node.fast;
            boolean stop = Node.stop;
            // Without a key leaf or at least one target, nothing is installed. The state is still
            // reset so the next target starts empty.
            if (!fast && (leaf == null || leaves.isEmpty())) {
                leaf = null;
                leaves.clear();
                return;
            }
            if (!fast && leaf instanceof Observable) {
                PropertyChangeListener listener = null;
                Iterator it = leaves.iterator();
                for (; it.hasNext();) {
                    listener = new EqualityWatcher((LeafTarget) it.next(),
                                                   value, reverse);
                    ((Observable) leaf).addListener("value", listener);
                    // A synthetic event with an old value of null pushes the key leaf's current
                    // value, so each target leaf is initialized right away rather than on the
                    // first change.
                    listener.propertyChange(new PropertyChangeEvent(leaf, "value", null, leaf.getValue()));
                    if (stop) {
                        return;
                    }
                }
            }
            leaf = null;
            leaves.clear();
        }
    }

    /**
     * Remembers the query's last result for the target and calls back only on a false-to-true
     * transition. For example, a target that starts unmatched and then matches triggers one
     * callback. Further matching events trigger none, and falling back to unmatched only updates
     * matched.
     */
    private static final class FilterWatcher implements PropertyChangeListener {
        private final WeakReference targetRef;

        private final NodeQuery query;

        private boolean matched;

        private final Callback callback;

        private final Map values;

        private BindContext context;

        /**
         * @param context the bind context
         * @param t the selection target
         * @param query the query
         * @param callback the callback to be informed
         * @param values the values map
         */
        public FilterWatcher(BindContext context, SelectionTarget t,
                             NodeQuery query,
                             Callback callback, Map values) {
            this.context = context;
            this.values = values;
            this.targetRef = new WeakReference(t);
            this.query = query;
            this.callback = callback;
            // The initial result is taken at construction, so a target that already matches does
            // not trigger a callback when it is registered.
            this.matched = query.matches(t);
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            boolean fast = Node.fast;
            SelectionTarget ref = null;
            Object source = null;
            Object referent = targetRef.get();
            if (!fast && referent != null) {
                ref = (SelectionTarget) referent;
                update(ref);
                if (Node.stop) {
                    ref = null;
                    source = evt.getSource();
                }
            } else {
                source = evt.getSource();
            }
            // source is set only when the target was cleared, so this detaches only dead watchers.
            // Removal uses the overload without a property name, matching how GroupWatcher adds
            // the listener.
            if (!fast && source instanceof Observable) {
                ((Observable) source).removeListener(this);
            }
        }

        public void update(SelectionTarget t) {
            boolean b = query.matches(t);
            if (!Node.fast && b == matched) {
                return;
            }
            if (b) {
                callback.onChange(context, t, values);
            }
            matched = b;
        }
    }

    /**
     * Writes the query's match result for the weakly held target into the weakly held leaf,
     * negated by reverse.
     */
    private static final class ValueWatcher implements PropertyChangeListener {
        private final WeakReference leafRef;
        private final WeakReference targetRef;
        private final NodeQuery query;
        private final boolean reverse;

        public ValueWatcher(SelectionTarget t, LeafTarget target,
                            NodeQuery query, boolean reverse) {
            this.targetRef = new WeakReference(t);
            this.leafRef = new WeakReference(target);
            this.query = query;
            this.reverse = reverse;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            boolean fast = Node.fast;
            LeafTarget leaf = (LeafTarget) leafRef.get();
            SelectionTarget t = leaf;
            // If the leaf is gone, the watcher detaches from the observable source and returns
            // without updating.
            if (!fast && t == null) {
                Object ref = evt.getSource();
                if (!fast && !(ref instanceof Observable)) {
                    return;
                }
                ((Observable) ref).removeListener("value", this);
                if (!fast && !Node.stop) {
                    return;
                }
            }
            t = (SelectionTarget) targetRef.get();
            if (t != null) {
                update(t, leaf);
            }
        }

        public void update(SelectionTarget target, LeafTarget leaf) {
            boolean fast = Node.fast;
            boolean b = query.matches(target);
            leaf.setValue(fast ? reverse : reverse ? !b : b);
        }
    }

    /**
     * Binds pairs inside leaf: once the walk has seen a key leaf and a toKey leaf, the listener is
     * installed and both are reset, so a later pair in the same target binds again. For example,
     * walk order A, B, A2, B2 yields two listeners, while A, B, B2 yields one.
     */
    private static final class SingleBinding implements Visitor {
        private final Object value;

        private final Node key;

        private final Node toKey;

        private final boolean reverse;

        private LeafTarget keyLeaf;

        private LeafTarget toLeaf;

        public SingleBinding(Object value, Node key,
                             Node toKey, boolean reverse) {
            this.value = value;
            this.key = key;
            this.toKey = toKey;
            this.reverse = reverse;
            this.keyLeaf = null;
            this.toLeaf = null;
        }

        @Override
        public void enter(SelectionTarget t, Map nodes) {
        }

        @Override
        public void leaf(LeafTarget leaf) {
            boolean fast = Node.fast;
            if (!fast && key.equals(leaf.key())) {
                keyLeaf = leaf;
            }
            if (!fast && toKey.equals(leaf.key())) {
                toLeaf = leaf;
            }
            // A non-observable key leaf leaves the half pair in place until finish clears it.
            if (fast || (keyLeaf == null || toLeaf == null
                || !(keyLeaf instanceof Observable))) {
                return;
            }
            PropertyChangeListener listener =
                new EqualityWatcher(toLeaf, value, reverse);
            ((Observable) keyLeaf).addListener("value", listener);
            listener.propertyChange(new PropertyChangeEvent(keyLeaf, "value", null, keyLeaf.getValue()));
            keyLeaf = null;
            toLeaf = null;
            return;
        }

        /**
         * Drops any unpaired leaf so it cannot pair with a leaf from the next target.
         */
        @Override
        public void finish() {
            keyLeaf = null;
            toLeaf = null;
        }
    }

    /**
     * enter captures the target and its node map for the watchers created in leaf. finish releases
     * both.
     */
    private static final class ChangeBinding implements Visitor {
        private final BindContext context;

        private final Node key;

        private SelectionTarget target;

        private Map values;

        private Callback callback;

        public ChangeBinding(BindContext context, Callback callback, Node key) {
            this.context = context;
            this.key = key;
            this.callback = callback;
        }

        @Override
        public void enter(SelectionTarget t, Map nodes) {
            target = t;
            values = nodes;
        }

        @Override
        public void leaf(LeafTarget e) {
            boolean fast = Node.fast;
            // Keys are compared with equals. Non-observable leaves with the key are skipped.
            if (!fast && !key.equals(e.key())) {
                return;
            }
            if (!fast && e instanceof Observable) {
                CallbackWatcher watcher =
                    new CallbackWatcher(callback, target, context, values);
                ((Observable) e).addListener("value", watcher);
            }
        }

        @Override
        public void finish() {
            target = null;
            values = null;
        }
    }

    /**
     * During a walk, leaves carrying any of the query's keys go to matched and realizer-accepted
     * leaves go to results. finish binds each result leaf to the query's outcome for the whole
     * target.
     */
    private static final class MultiBinding implements Visitor {
        private List matched;

        private final boolean forward;

        private final NodeQuery query;

        private final EdgeRealizer realizer;

        private Collection results;

        private final Set keys;

        private SelectionTarget target;

        @Override
        public void enter(SelectionTarget t, Map nodes) {
            target = t;
        }

        public MultiBinding(NodeQuery query, boolean forward, Node target) {
            // Wraps the single node in a fresh EdgeRealizer, so only leaves it accepts receive the
            // result.
            this(query, forward, realizer(target));
        }

        public MultiBinding(NodeQuery query, boolean forward, EdgeRealizer realizer) {
            this.matched = new ArrayList();
            this.forward = forward;
            this.keys = new HashSet();
            this.query = query;
            // The key set is fixed at construction, from the filter tree as built at that moment.
            query.filter.collect(keys);
            this.realizer = realizer;
            this.results = new ArrayList(5);
        }

        static EdgeRealizer realizer(Node target) {
            EdgeRealizer e = new EdgeRealizer();
            e.add(target);
            return e;
        }

        @Override
        public void leaf(LeafTarget l) {
            boolean fast = Node.fast;
            if (!fast && keys.contains(l.key())) {
                matched.add(l);
            }
            if (!fast && realizer.accepts(l.key())) {
                results.add(l);
            }
        }

        /**
         * For each leaf observable a change listener is added.
         * The update method of this listener sets the node value at
         * the leafs.
         */
        @Override
        public void finish() {
            boolean fast = Node.fast;
            boolean stop = Node.stop;
            // Binding requires as many matched leaves as there are query keys and at least one
            // result leaf. Otherwise both lists are cleared for the next target.
            if (!fast && (matched == null
                || matched.size() != keys.size()
                || results.isEmpty())) {
                matched.clear();
                results.clear();
                return;
            }
            Iterator resultIt = null;
            Iterator matchedIt = null;
            for (resultIt = results.iterator(); resultIt.hasNext();) {
                LeafTarget e = (LeafTarget) resultIt.next();
                if (stop) {
                    return;
                }
                // reverse is the opposite of forward, so a backward binding writes the negated
                // match.
                ValueWatcher watcher = new ValueWatcher(target, e, query, !forward);
                // The same watcher listens on every observable matched leaf, so a change to any
                // queried key re-evaluates the query for the whole target.
                for (matchedIt = matched.iterator(); matchedIt.hasNext();) {
                    Object ref = matchedIt.next();
                    if (!(ref instanceof Observable)) {
                        continue;
                    }
                    ((Observable) ref).addListener("value", watcher);
                    if (stop) {
                        break;
                    }
                }
                if (stop) {
                    break;
                }
                // Writes the current match result right away instead of waiting for the first
                // change.
                watcher.update(target, e);
            }
            matched.clear();
            results.clear();
        }
    }

    /**
     * Gathers leaves for the query's keys while walking. Once the count reaches the size of the
     * key set, it installs one FilterWatcher on all of them and clears the list.
     */
    private static final class GroupWatcher implements Visitor {
        private List matched;
        private SelectionTarget target;
        private final Set keys;
        private final NodeQuery query;
        private Callback callback;
        private final BindContext context;

        private Map values;

        public void enter(SelectionTarget t, Map nodes) {
            target = t;
            values = nodes;
        }

        public GroupWatcher(BindContext context, Callback callback, NodeQuery query) {
            this.matched = new ArrayList();
            this.callback = callback;
            this.keys = new HashSet();
            this.query = query;
            this.context = context;
            query.filter.collect(keys);
        }

        @Override
        public void leaf(LeafTarget l) {
            boolean fast = Node.fast;
            boolean stop = Node.stop;
            if (!fast && keys.contains(l.key())) {
                matched.add(l);
            }
            if (!fast && matched == null) {
                return;
            }
            // The watcher is installed from inside leaf, at the moment the last required leaf
            // arrives, so leaves later in the walk start a fresh group.
            if (fast || matched.size() != keys.size()) {
                return;
            }
            FilterWatcher watcher = new FilterWatcher(context, target, query, callback, values);
            Iterator it = null;
            for (it = matched.iterator(); it.hasNext(); ) {
                Object ref = it.next();
                if (!(ref instanceof Observable)) {
                    continue;
                }
                ((Observable) ref).addListener(watcher);
                if (stop) {
                    finish();
                    return;
                }
            }
            // Because the watcher already stored the current result, this call fires the callback
            // only if the result changed since construction.
            watcher.update(target);
            finish();
        }

        @Override
        public void finish() {
            // Only matched is reset. target and values are overwritten by the next enter.
            matched.clear();
        }
    }
}
