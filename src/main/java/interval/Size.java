/*
 * An immutable width and height. Negative values are accepted as they are, and LabelBox replaces
 * its Size on resize instead of changing it.
 */
package interval;

/** A width and a height. */
public class Size {
    private final double width;
    private final double height;

    public Size(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
