package app.list;

/** Walks over the values of a {@link LabelList} from first to last. */
public class LabelCursor {
    private LabelNode current;

    LabelCursor(LabelNode first) {
        current = first;
    }

    public boolean hasCurrent() {
        return current != null;
    }

    public Object current() {
        return current.getValue();
    }

    public void next() {
        current = current.next();
    }
}
