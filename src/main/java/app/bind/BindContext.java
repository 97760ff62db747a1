package app.bind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The targets that bindings apply to and the keys by name; its listeners hear of added and removed targets. */
public class BindContext {
    private final List<SelectionTarget> targets = new ArrayList<>();
    private final Map<String, Node> keys = new HashMap<>();
    private final List<SelectionTarget.Listener> listeners = new ArrayList<>();

    public void addListener(SelectionTarget.Listener listener) {
        listeners.add(listener);
    }

    /** The key of the name; one key per name. */
    public Node getNode(String name) {
        return keys.computeIfAbsent(name, Node::new);
    }

    public List getTargets() {
        return targets;
    }

    /** Adds the target; listeners are told it changed. */
    public void add(SelectionTarget target) {
        targets.add(target);
        changed(target);
    }

    public void changed(SelectionTarget target) {
        for (SelectionTarget.Listener listener : new ArrayList<>(listeners)) listener.changed(new SelectionTarget.Event(target));
    }

    public void remove(SelectionTarget target) {
        targets.remove(target);
        for (SelectionTarget.Listener listener : new ArrayList<>(listeners)) listener.removed(new SelectionTarget.Event(target));
    }
}
