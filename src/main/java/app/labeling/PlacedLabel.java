package app.labeling;

import interval.LabelBox;

/** A candidate place of a label: the box, the model position that gives it, the label, and whether it is taken. */
public class PlacedLabel {
    private final LabelBox box;
    private final Object position;
    private final Feature feature;
    private final boolean taken;

    public PlacedLabel(LabelBox box, Object position, Feature feature, boolean taken) {
        this.box = box;
        this.position = position;
        this.feature = feature;
        this.taken = taken;
    }

    public LabelBox getBox() {
        return box;
    }
}
