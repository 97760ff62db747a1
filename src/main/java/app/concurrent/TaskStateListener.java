/*
 * Hears a task's RUNNING on each activation and its single DONE.
 */
package app.concurrent;

public interface TaskStateListener {
    void onStateChanged(TaskEvent event);
}
