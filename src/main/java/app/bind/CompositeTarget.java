/*
 * Child targets fixed at construction, read by index or iterator in the order given.
 */
package app.bind;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** A target made of child targets. */
public class CompositeTarget extends SelectionTarget {
    private final List<SelectionTarget> children;

    public CompositeTarget(SelectionTarget... children) {
        // Arrays.asList wraps the array without copying it: the list is fixed-size, and changes to
        // an array the caller passed show through.
        this.children = Arrays.asList(children);
    }

    public int size() {
        return children.size();
    }

    public SelectionTarget get(int index) {
        return children.get(index);
    }

    public Iterator iterator() {
        return children.iterator();
    }
}
