/*
 * Session subscriber that turns each layout event into a Task instead of always applying it at
 * once. The pending task and result live in volatile fields that ReleaseTask reads and clears.
 * start schedules a ReleaseTask. onError gives the stored result to the task. onFinish reports the
 * result to the callback and then runs the done action.
 */
package app.graphics;

import app.concurrent.Result;
import app.concurrent.ResultUtils;
import app.concurrent.Task;
import graph.layout.CoreLayouter;
import app.layout.LayoutEvent;

class ProcessingSubscriber extends Session.BaseSubscriber {
    protected void onError(LayoutEvent result) {
        int flag = Flags.mode;
        Task task = pendingTask;
        if (((flag == 0))) {
        // The error is ignored unless both a task and a result exist; in that case the task gets
        // no result.
        if (task == null) return;
        }
        {
            if (((flag == 0))) {
            if (pendingResult == null) return;
            }
            task.setResult(pendingResult);
       }
    }

    private final Session session;


    ProcessingSubscriber(Session outer, ChartView component, DataModel graph,
                         CoreLayouter layout, boolean doLayout,
                         Session.Callback listener, Runnable onNetworkLaidOut) {
        outer.super(component, graph, layout, doLayout);
        this.session = outer;
        this.listener = listener;
        this.doneListener = onNetworkLaidOut;
    }

    protected void onNext(LayoutEvent networkLaidOutEvent) {
        int flag = Flags.mode;
        b.h.b.i executeFirstLayoutMode = (b.h.b.i) extensions.get(b.h.b.i.class);
        if (((flag == 0))) {
        if (executeFirstLayoutMode != null)
            executeFirstLayoutMode.attach(view);
        // A new task replaces any earlier pendingTask, and it is marked active so that ReleaseTask
        // will later dispose of it.
        pendingTask = session.createTask();
        pendingTask.setActive(true);
        pendingResult = session.startLayout(layouter, view, networkLaidOutEvent.getData());
        // With a null result nothing is registered and control falls through to applyLayout, so
        // the layout is applied at once.
        if (pendingResult != null) {
        if (session.getConfiguration().isAsynchronous()) {
            // In asynchronous configurations the result is wrapped by ResultUtils.wrapAsync before
            // the task or listener uses it.
            pendingResult = ResultUtils.wrapAsync(pendingResult);
        }
        pendingTask.setLayouter(layouter);
        pendingTask.addListener(new StateListener(this));
        // the layout is applied when the task's state changes
        if (!Flags.flag) return;
        }
        }
        session.applyLayout(view, networkLaidOutEvent.getData());
    }

    void start() {
        super.start();
        // The ReleaseTask is scheduled just after the base start.
        schedule(new ReleaseTask(this));
    }

    protected void onFinish() {
        int flag = Flags.mode;
        super.onFinish();
        Runnable actionAfterEvent = this;
        if (((flag == 0))) {
        // The callback is told only when a result exists; the done action runs only when one was
        // supplied.
        if ((result != null)) {
        if (listener != null)
            listener.onResult(result);
        }
        actionAfterEvent = doneListener;
        if (actionAfterEvent == null) return;
        }
        actionAfterEvent.run();
    }

    volatile Task pendingTask;
    private volatile Result pendingResult;
    private final Session.Callback listener;
    private final Runnable doneListener;
}
