package graphlib.base;

/** Gives a value for each graph element; it serves as a {@link graph.base.NodeMap} too. */
public interface DataProvider extends graph.base.NodeMap {
    int getInt(Object key);

    /** The value as an object; null where the provider holds none. */
    default Object get(Object key) {
        return null;
    }

    /** Whether the value is {@code Boolean.TRUE}. */
    @Override
    default boolean getBool(Object key) {
        return Boolean.TRUE.equals(get(key));
    }
}
