package graphml.io;

import graphlib.base.Graph;

import java.util.List;

/** What a parse step sees: properties by key, the elements it is inside, the graph. */
public interface ParseContext {
    /** The property under the key here or in an enclosing context, or null. */
    Object lookup(Object key);

    /** The current elements, innermost first. */
    List getObjectStack();

    /** The innermost graph on the object stack. */
    Graph getGraph();

    /** The innermost current element, or null. */
    Object getCurrent();
}
