package app.concurrent;

/** A layout result not yet applied: {@link #apply} applies it. */
public class Result {
    private final Runnable application;

    public Result(Runnable application) {
        this.application = application;
    }

    public void apply() {
        application.run();
    }
}
