/*
 * Keeps only a selection flag, false until DataModel.setLabelSelected or a direct call sets it.
 */
package app.graphics;

/** A label of an edge. */
public class EdgeLabel implements SelectionTarget {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
