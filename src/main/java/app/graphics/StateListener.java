package app.graphics;

import app.concurrent.TaskEvent;
import app.concurrent.TaskStateListener;

class StateListener implements TaskStateListener {


    StateListener(ProcessingSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    public void onStateChanged(TaskEvent evt) {
        // Refreshes the view only on state 4; all other states are ignored.
        if (evt.getState() == 4) {
            subscriber.view.refresh();
        }
    }

    private final ProcessingSubscriber subscriber;
}
