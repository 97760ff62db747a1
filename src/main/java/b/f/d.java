package b.f;

import graphlib.base.DataProvider;

import java.util.HashMap;
import java.util.Map;

/** An int value for each node; nodes never set read as 0. */
public class d implements DataProvider {
    private final Map<Object, Integer> values = new HashMap<>();

    public void setInt(final Object node, final int value) {
        this.values.put(node, value);
    }

    @Override
    public int getInt(final Object node) {
        final Integer value = this.values.get(node);
        return value == null ? 0 : value;
    }

    public void clear() {
        this.values.clear();
    }
}
