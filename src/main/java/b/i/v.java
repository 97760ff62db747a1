package b.i;

import java.util.ArrayList;
import java.util.List;

/** An outline: an x value over each of its y ranges [from, to). It is moved in place. */
public class v {
    private final List<double[]> segments = new ArrayList<>();

    public void add(final double from, final double to, final double x) {
        this.segments.add(new double[] { from, to, x });
    }

    /** The smallest x. */
    public double a() {
        double min = Double.MAX_VALUE;
        for (final double[] segment : this.segments) {
            min = Math.min(min, segment[2]);
        }
        return min;
    }

    /** The largest x. */
    public double d() {
        double max = -Double.MAX_VALUE;
        for (final double[] segment : this.segments) {
            max = Math.max(max, segment[2]);
        }
        return max;
    }

    /** Moves the outline by dy. */
    public void b(final double dy) {
        for (final double[] segment : this.segments) {
            segment[0] += dy;
            segment[1] += dy;
        }
    }

    /** Moves the outline by dx. */
    public void d(final double dx) {
        for (final double[] segment : this.segments) {
            segment[2] += dx;
        }
    }

    /**
     * The smallest x distance from this outline to one on its right, over the y ranges where they
     * face each other; Double.MAX_VALUE where they never do.
     */
    public double b(final v right) {
        double gap = Double.MAX_VALUE;
        for (final double[] mine : this.segments) {
            for (final double[] theirs : right.segments) {
                if (mine[0] < theirs[1] && theirs[0] < mine[1]) {
                    gap = Math.min(gap, theirs[2] - mine[2]);
                }
            }
        }
        return gap;
    }
}
