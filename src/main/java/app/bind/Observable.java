package app.bind;

import java.beans.PropertyChangeListener;

/**
 * Tells listeners of property changes. A listener added for a property name is removed only with
 * that name, as with {@link java.beans.PropertyChangeSupport}.
 */
public interface Observable {
    void addListener(PropertyChangeListener listener);

    void addListener(String property, PropertyChangeListener listener);

    void removeListener(PropertyChangeListener listener);

    void removeListener(String property, PropertyChangeListener listener);
}
