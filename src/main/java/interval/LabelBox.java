package interval;

/** The box of a label, held by its centre and size. */
public class LabelBox {
    private double centerX;
    private double centerY;
    private Size size;

    public LabelBox(Point center, Size size) {
        this.centerX = center.x;
        this.centerY = center.y;
        this.size = size;
    }

    public Size getSize() {
        return size;
    }

    public void setSize(double width, double height) {
        size = new Size(width, height);
    }

    public double getWidth() {
        return size.getWidth();
    }

    public double getHeight() {
        return size.getHeight();
    }

    /** Moves the box so that its centre is at (x, y). */
    public void setLocation(double x, double y) {
        centerX = x;
        centerY = y;
    }

    /** The box with its top-left corner. */
    public Rect getBounds() {
        return new Rect(centerX - getWidth() / 2, centerY - getHeight() / 2, getWidth(), getHeight());
    }

    @Override
    public String toString() {
        return getBounds().toString();
    }
}
