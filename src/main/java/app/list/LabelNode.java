package app.list;

import graph.base.Bend;

/** A cell of a {@link LabelList}, holding one value; in an edge path the value is a point. */
public class LabelNode implements Bend {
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

    @Override
    public Object getPoint() {
        return value;
    }

    @Override
    public void setPoint(Object point) {
        value = point;
    }

    /** The following cell, or null at the end of the list. */
    public LabelNode next() {
        return next;
    }
}
