package graphml.io;

/** When data is taken: before the element exists, before or after its children, or last. */
public enum ParsePrecedence {
    EARLY, BEFORE_CHILDREN, AFTER_CHILDREN, LATE
}
