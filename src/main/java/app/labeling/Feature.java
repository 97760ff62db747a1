package app.labeling;

import interval.LabelBox;

/** A label to be placed: its current box. */
public interface Feature {
    LabelBox getLabelBox();
}
