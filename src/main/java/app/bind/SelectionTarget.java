package app.bind;

/** A node of a keyed tree of targets: a {@link LeafTarget} or a {@link CompositeTarget}. */
public abstract class SelectionTarget {
    /** Told when a target of a context changes or is removed. */
    public interface Listener {
        void changed(Event event);

        void removed(Event event);
    }

    public static class Event {
        private final SelectionTarget target;

        public Event(SelectionTarget target) {
            this.target = target;
        }

        public SelectionTarget getTarget() {
            return target;
        }
    }
}
