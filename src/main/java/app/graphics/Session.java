package app.graphics;

import app.concurrent.Result;
import app.concurrent.Task;
import app.layout.LayoutEvent;
import graph.layout.CoreLayouter;
import graphlib.base.NodeCursor;

import java.awt.EventQueue;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays out the model of a view and applies the resulting node boxes to it through a subscriber: at
 * once, or, when asynchronous, later on the event thread under a task.
 */
public class Session {
    /** Extensions by class, e.g. a {@link b.h.b.i} attached to the view before each layout is applied. */
    public final Map extensions = new HashMap();
    private final Configuration configuration = new Configuration();

    public static class Configuration {
        private boolean asynchronous;

        public boolean isAsynchronous() {
            return asynchronous;
        }

        public void setAsynchronous(boolean asynchronous) {
            this.asynchronous = asynchronous;
        }
    }

    public interface Callback {
        void onResult(Object result);
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    /** Runs the layouter on the view's model; then the callback gets the node boxes and done runs. */
    public void layout(ChartView view, CoreLayouter layouter, Callback callback, Runnable done) {
        (configuration.isAsynchronous() ? new ProcessingSubscriber(this, view, view.getDataModel(), layouter, true, callback, done)
                : new SimpleSubscriber(this, view, view.getDataModel(), layouter, true, callback, done)).start();
    }

    /** Sets the boxes of a layout result (node to box) on the view's model. */
    void applyLayout(ChartView view, Object data) {
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
            view.getDataModel().getNodeConfig((graph.base.PathLocation) entry.getKey()).setFrame((Rectangle2D) entry.getValue());
        }
        view.updateView();
    }

    Task createTask() {
        return new Task();
    }

    /** The application of the result, pending when asynchronous; null when it is to be applied at once. */
    Result startLayout(CoreLayouter layouter, ChartView view, Object data) {
        return configuration.isAsynchronous() ? new Result(() -> applyLayout(view, data)) : null;
    }

    /** Takes a layout run from the layouter to the view; the subclasses apply the result. */
    public abstract class BaseSubscriber implements Runnable {
        protected final ChartView view;
        protected final DataModel network;
        protected final CoreLayouter layouter;
        protected final boolean doLayout;
        protected final Map extensions = Session.this.extensions;
        /** The node boxes of the layout, once it ran. */
        protected Object result;

        protected BaseSubscriber(ChartView view, DataModel network, CoreLayouter layouter, boolean doLayout) {
            this.view = view;
            this.network = network;
            this.layouter = layouter;
            this.doLayout = doLayout;
        }

        /**
         * Runs the layouter on the model, takes the node boxes it gave and puts the old ones back,
         * so that only onNext applies them; a layouter that fails leads to onError instead.
         */
        void start() {
            Map<Object, Rectangle2D> before = boxes();
            try {
                if (doLayout) layouter.doLayout(network);
                Map<Object, Rectangle2D> after = boxes();
                setBoxes(before);
                result = after;
                onNext(new LayoutEvent(after));
            } catch (RuntimeException e) {
                setBoxes(before);
                onError(new LayoutEvent(e));
            }
            onFinish();
        }

        public void run() {
            start();
        }

        private Map<Object, Rectangle2D> boxes() {
            Map<Object, Rectangle2D> boxes = new HashMap<>();
            for (NodeCursor c = network.nodes(); c.ok(); c.next()) boxes.put(c.node(), network.getNodeConfig(c.node()).getBounds2D());
            return boxes;
        }

        private void setBoxes(Map<Object, Rectangle2D> boxes) {
            for (Map.Entry<Object, Rectangle2D> e : boxes.entrySet()) network.getNodeConfig((graph.base.PathLocation) e.getKey()).setFrame(e.getValue());
        }

        protected void onNext(LayoutEvent event) {
        }

        protected void onError(LayoutEvent event) {
        }

        protected void onFinish() {
        }

        /** Runs the runnable later on the event thread. */
        protected void schedule(Runnable runnable) {
            EventQueue.invokeLater(runnable);
        }
    }
}
