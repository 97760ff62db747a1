package app.graphics;

import interval.LabelBox;
import interval.Rect;

public class BoundsCheck {
    /** Whether the box has a negative size or a coordinate that is NaN or infinite. */
    public static boolean isInvalid(LabelBox box) {
        Rect r = box.getBounds();
        return !(r.width >= 0 && r.height >= 0) || !Double.isFinite(r.x + r.y + r.width + r.height);
    }
}
