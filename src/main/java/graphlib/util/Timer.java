package graphlib.util;

/** Measures elapsed wall-clock time between {@link #start()} and {@link #toString()}. */
public class Timer {
    private long started;
    private long elapsed;
    private boolean running;

    public void reset() {
        elapsed = 0;
        running = false;
    }

    public void start() {
        started = System.nanoTime();
        running = true;
    }

    @Override
    public String toString() {
        return (elapsed + (running ? System.nanoTime() - started : 0)) / 1_000_000 + " ms";
    }
}
