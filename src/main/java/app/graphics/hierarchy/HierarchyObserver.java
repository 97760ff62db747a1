package app.graphics.hierarchy;

/** Told of each change of a hierarchy. */
public interface HierarchyObserver {
    void hierarchyChange(HierarchyChangeData event);
}
