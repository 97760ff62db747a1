package interval;

/** An entry of the list given to {@link IntervalSweep#sweep}: the rectangle of one item. */
public class RectItem {
    private final Rect rect;

    public RectItem(Rect rect) {
        this.rect = rect;
    }

    public Rect getRect() {
        return rect;
    }
}
