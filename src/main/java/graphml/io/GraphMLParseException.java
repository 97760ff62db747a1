package graphml.io;

/** Thrown when a GraphML document cannot be read. */
public class GraphMLParseException extends Exception {
    public GraphMLParseException(String message) {
        super(message);
    }
}
