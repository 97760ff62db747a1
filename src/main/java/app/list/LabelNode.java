package app.list;

/** A cell of a {@link LabelList}, holding one value. */
public class LabelNode {
    Object value;
    LabelNode prev;
    LabelNode next;

    public LabelNode(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /** The following cell, or null at the end of the list. */
    public LabelNode next() {
        return next;
    }
}
