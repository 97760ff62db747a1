package graphlib.base;

/** Thrown when a graph algorithm is given input it cannot work on. */
public class GraphException extends RuntimeException {
    public GraphException(String message) {
        super(message);
    }
}
