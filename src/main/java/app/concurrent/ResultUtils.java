package app.concurrent;

import java.awt.EventQueue;

public class ResultUtils {
    /** Queues the application of the result on the event thread and returns it. */
    public static Result wrapAsync(Result result) {
        EventQueue.invokeLater(result::apply);
        return result;
    }
}
