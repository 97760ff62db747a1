/*
 * Runnable scheduled by ProcessingSubscriber; it disposes of the subscriber's pending task if that
 * task is still active.
 */
package app.graphics;

import app.concurrent.Task;

class ReleaseTask implements Runnable {


    ReleaseTask(ProcessingSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    public void run() {
        int flag = Flags.mode;
        if (((flag == 0))) {
        if (subscriber.pendingTask == null) return;
        }
        Task curTask = subscriber.pendingTask;
        if (((flag == 0))) {
        if (curTask.isActive()) {
            curTask.dispose();
            // The field is cleared only if it still holds the disposed task, so a newer task
            // stored meanwhile is kept.
            if (subscriber.pendingTask == curTask) subscriber.pendingTask = null;

        }
        }

    }
    private final ProcessingSubscriber subscriber;
}
