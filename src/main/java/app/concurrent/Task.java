package app.concurrent;

import graph.layout.CoreLayouter;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout job that runs while active. It ends, once, with a result ({@link #setResult}) or when
 * disposed; its listeners then see {@link #DONE}.
 */
public class Task {
    public static final int RUNNING = 1;
    public static final int DONE = 4;

    private final List<TaskStateListener> listeners = new ArrayList<>();
    private boolean active;
    private boolean done;
    private CoreLayouter layouter;
    private Result result;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (active) fire(RUNNING);
    }

    public void setLayouter(CoreLayouter layouter) {
        this.layouter = layouter;
    }

    public void addListener(TaskStateListener listener) {
        listeners.add(listener);
    }

    /** Ends the task with the result. */
    public void setResult(Result result) {
        this.result = result;
        finish();
    }

    public void dispose() {
        finish();
    }

    private void finish() {
        active = false;
        if (done) return;
        done = true;
        fire(DONE);
    }

    private void fire(int state) {
        TaskEvent event = new TaskEvent(this, state);
        for (TaskStateListener listener : new ArrayList<>(listeners)) listener.onStateChanged(event);
    }
}
