package app.graphics;

/**
 * A port as its renderers see it. The renderers' capabilities have no methods in common, so these
 * interfaces only mark them.
 */
public class RenderedPort extends EdgeEnd {
    public interface Boundable {
    }

    public interface IntersectionTest {
    }

    public interface PortConfiguration {
    }

    public interface Styled {
    }

    public interface Sized {
    }

    public Config getConfig() {
        return owner;
    }
}
