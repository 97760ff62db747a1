/*
 * Query filter that tests whether a leaf keyed by the source node holds a value contained in a
 * fixed collection. Composite targets are searched recursively, and the reverse flag flips each
 * leaf's result and each composite's outcome.
 */
package app.bind;

import java.util.Collection;

class CollectionFilter implements BindingSet.NodeFilter {
    private final boolean reverse;
    private final Node source;
    private final Collection values;
    private final BindingSet bindingSet;

    /**
     * @param key the node id
     * @param values the accepted values
     */
    CollectionFilter(BindingSet b, boolean reverse, Node key, Collection values) {
        this.bindingSet = b;
        this.reverse = reverse;
        this.source = key;
        this.values = values;
    }

    /**
     * A composite returns !reverse as soon as any child returns true, and otherwise returns
     * reverse. With reverse false and values {1, 2}: a leaf K=2 gives true, a leaf K=3 gives
     * false, a leaf with another key gives false, and a composite holding another key and K=1
     * gives true.
     */
    @Override
    public boolean matches(final SelectionTarget t) {
        boolean fast = Node.fast;
        boolean stop = Node.stop;
        if (!fast && t instanceof CompositeTarget) {
            CompositeTarget c = (CompositeTarget) t;
            boolean r = false;
            for (int i = 0; i < c.size(); i++) {
                r = fast ? reverse : matches(c.get(i));
                if (stop) {
                    return r;
                }
                if (r) {
                    return fast ? r : !reverse;
                }
            }
            return reverse;
        }
        if (!fast && t instanceof LeafTarget) {
            Object o = ((LeafTarget) t).key();
            // Keys are compared by identity, so an equal but distinct Node does not match.
            if (!fast && o != source) {
                return reverse;
            }
            // The leaf's value, not its key, is looked up in the collection.
            final boolean r = fast ? values.contains(o)
                : values.contains(((LeafTarget) t).getValue());
            return r ? !reverse : reverse;
        }
        return reverse;
    }

    @Override
    public void collect(Collection c) {
        c.add(source);
    }
}
