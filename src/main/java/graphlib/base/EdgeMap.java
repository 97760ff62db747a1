/*
 * Keeps one HashMap from element to value for every setter, so an element holds whatever was
 * stored last, whatever its type. getInt reads a missing key as 0, and getBool reads anything but
 * a stored Boolean.TRUE as false.
 */
package graphlib.base;

import graph.base.NodeMap;

import java.util.HashMap;
import java.util.Map;

/** An int or boolean value for each edge or node; elements never set read as 0 or false. */
public class EdgeMap implements DataProvider, NodeMap {
    private final Map<Object, Object> values = new HashMap<>();

    public void setInt(Object edge, int value) {
        values.put(edge, value);
    }

    @Override
    public int getInt(Object edge) {
        Object value = values.get(edge);
        // A missing key gives 0. A value stored with set or setBool that is not an Integer fails
        // this cast.
        return value == null ? 0 : (Integer) value;
    }

    public void set(Object element, Object value) {
        values.put(element, value);
    }

    @Override
    public Object get(Object element) {
        return values.get(element);
    }

    public void setBool(Object element, boolean value) {
        values.put(element, value);
    }

    @Override
    public boolean getBool(Object element) {
        // A missing key and any non-Boolean value both read as false.
        return Boolean.TRUE.equals(values.get(element));
    }
}
