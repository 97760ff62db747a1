package app.graphics;

/** Makes the handle for a point, for the given type bits. */
public interface HandleFactory {
    Handle createHandle(double x, double y, int types, boolean hitTest);
}
