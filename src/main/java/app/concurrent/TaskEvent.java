package app.concurrent;

/** A change of a task's state: {@link Task#RUNNING} or {@link Task#DONE}. */
public class TaskEvent {
    private final Task task;
    private final int state;

    public TaskEvent(Task task, int state) {
        this.task = task;
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
