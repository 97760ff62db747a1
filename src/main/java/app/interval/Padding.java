/*
 * Immutable margins for four sides as doubles, given to the constructor in the order top, left,
 * bottom, right.
 */
package app.interval;

import java.io.Serializable;

/** Insets with double values. */
public class Padding implements Serializable {
    public final double top;
    public final double left;
    public final double bottom;
    public final double right;

    public Padding(double top, double left, double bottom, double right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}
