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
}
