/*
 * A value under a fixed key; each change reaches property listeners through one support object
 * whose event source is this target.
 */
package app.bind;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/** A keyed value; setting it tells the listeners of the property "value". */
public class LeafTarget extends SelectionTarget implements Observable {
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private final Node key;
    private Object value;

    public LeafTarget(Node key, Object value) {
        this.key = key;
        this.value = value;
    }

    public Node key() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        Object old = this.value;
        this.value = value;
        // PropertyChangeSupport fires no event when old and new are equal and non-null, so setting
        // the same value again notifies no one; two nulls still fire.
        support.firePropertyChange("value", old, value);
    }

    public void addListener(PropertyChangeListener listener) {
        // Listeners added without a name hear every property, though this class only ever fires
        // value.
        support.addPropertyChangeListener(listener);
    }

    public void addListener(String property, PropertyChangeListener listener) {
        support.addPropertyChangeListener(property, listener);
    }

    public void removeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public void removeListener(String property, PropertyChangeListener listener) {
        support.removePropertyChangeListener(property, listener);
    }
}
