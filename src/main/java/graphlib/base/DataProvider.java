package graphlib.base;

/** Gives a value for each graph element. */
public interface DataProvider {
    int getInt(Object key);
}
