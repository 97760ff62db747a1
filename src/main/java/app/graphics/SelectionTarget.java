package app.graphics;

/** A label that can be selected. */
public interface SelectionTarget {
    void setSelected(boolean selected);
}
