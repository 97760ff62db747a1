package graphml.io;

import graphlib.base.Graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A context inside another one: its own properties shadow the parent's, and it may push a current
 * element. A root context is made with a null parent and the graph to read into:
 * {@code new Properties(null, graph)}.
 */
public class Properties implements ParseContext {
    private final ParseContext parent;
    private final boolean pushes;
    private final Object current;
    private final Map<Object, Object> properties = new HashMap<>();

    public Properties(ParseContext parent) {
        this.parent = parent;
        this.pushes = false;
        this.current = null;
    }

    /** A context whose current element is the given one, null included. */
    public Properties(ParseContext parent, Object current) {
        this.parent = parent;
        this.pushes = true;
        this.current = current;
    }

    public void setProperty(Object key, Object value) {
        properties.put(key, value);
    }

    @Override
    public Object lookup(Object key) {
        if (properties.containsKey(key)) return properties.get(key);
        return parent == null ? null : parent.lookup(key);
    }

    @Override
    public List getObjectStack() {
        List<Object> stack = parent == null ? new ArrayList<>() : new ArrayList<Object>(parent.getObjectStack());
        if (pushes) stack.add(0, current);
        return stack;
    }

    @Override
    public Graph getGraph() {
        for (Object element : getObjectStack()) if (element instanceof Graph) return (Graph) element;
        return null;
    }

    @Override
    public Object getCurrent() {
        return pushes ? current : parent == null ? null : parent.getCurrent();
    }
}
