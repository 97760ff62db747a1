package app.graphics;

/**
 * Gives access to the workspace and viewport, and runs actions.
 */
public interface DocumentHost {


    /**
     * Returns the Workspace of this host.
     */
    public abstract Workspace getWorkspace();

    public abstract CanvasHost getViewport();

    /**
     * Executes the given action
     */
    public abstract void apply( Action a );
}
