/*
 * Query filter that tests whether a leaf keyed by the source node holds a value equal to a fixed
 * value. Composite targets are searched recursively, and the reverse flag flips the outcome.
 */
package app.bind;

import java.util.Collection;

class ValueFilter implements BindingSet.NodeFilter {

    private final boolean reverse;
    private final Node source;
    private final Object value;
    private final BindingSet bindingSet;

    /**
     * @param b the binding set
     * @param key the key
     * @param value the value
     */
    ValueFilter(BindingSet b, boolean reverse, Node key, Object value) {
        this.bindingSet = b;
        this.reverse = reverse;
        this.source = key;
        this.value = value;
    }

    /**
     * A composite returns !reverse once any child returns true, and otherwise returns reverse.
     * Other target types return reverse.
     */
    @Override
    public boolean matches(SelectionTarget t) {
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
            Object o = null;
            Object v = null;
            o = ((LeafTarget) t).key();
            // Keys are compared by identity, so only the exact source Node instance counts.
            if (!fast && o != source) {
                return reverse;
            }
            v = ((LeafTarget) t).getValue();
            // The identity check comes first, so a null leaf value matches a null expected value.
            // It also lets the same instance match without calling equals.
            if (!fast && v == value) {
                return !reverse;
            }
            if (!fast && v == null) {
                // A null leaf value with a non-null expected value counts as no match, and equals
                // is never called on null.
                return false ^ reverse;
            }
            // Uses the leaf value's own equals. For example, a leaf value of new String("x")
            // matches an expected value of "x".
            final boolean eq = v.equals(value);
            return fast ? eq : eq ? !reverse : reverse;
        }
        return reverse;
    }

    @Override
    public void collect(Collection c) {
        c.add(source);
    }

}
