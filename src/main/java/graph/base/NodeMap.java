package graph.base;

/** A boolean mark per node or edge, read from a data provider; {@link graphlib.base.EdgeMap} holds one. */
public interface NodeMap {
    boolean getBool(Object element);
}
