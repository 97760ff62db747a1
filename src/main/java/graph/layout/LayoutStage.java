package graph.layout;

/** A layouter that works before and after its core layouter. */
public abstract class LayoutStage implements CoreLayouter, DelegatingLayouter {
    private CoreLayouter core;

    @Override
    public CoreLayouter getCore() {
        return core;
    }

    public void setCore(CoreLayouter core) {
        this.core = core;
    }

    /** Whether the core can lay out the graph; true when there is no core. */
    protected boolean canLayoutCore(LayoutGraph graph) {
        return core == null || core.canLayout(graph);
    }

    /** Runs the core on the graph, if there is one. */
    protected void doLayoutCore(LayoutGraph graph) {
        if (core != null) core.doLayout(graph);
    }
}
