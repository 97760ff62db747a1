package graph.layout;

/** A layout algorithm that works on a {@link LayoutGraph}. */
public interface CoreLayouter {
    boolean canLayout(LayoutGraph graph);

    void doLayout(LayoutGraph graph);
}
