package app.graphics;

import app.concurrent.Task;
import app.concurrent.TaskEvent;
import app.concurrent.TaskStateListener;

class StateListener implements TaskStateListener {


    StateListener(ProcessingSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    public void onStateChanged(TaskEvent evt) {
        // Refreshes the view only when the task is done; all other states are ignored.
        if (evt.getState() == Task.DONE) {
            subscriber.view.refresh();
        }
    }

    private final ProcessingSubscriber subscriber;
}
