package graphlib.base;

import java.util.HashMap;
import java.util.Map;

/** An int value for each edge; edges never set read as 0. */
public class EdgeMap implements DataProvider {
    private final Map<Object, Integer> values = new HashMap<>();

    public void setInt(Object edge, int value) {
        values.put(edge, value);
    }

    @Override
    public int getInt(Object edge) {
        Integer value = values.get(edge);
        return value == null ? 0 : value;
    }
}
