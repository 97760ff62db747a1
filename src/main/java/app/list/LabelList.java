package app.list;

import java.util.Arrays;
import java.util.Comparator;

/** A doubly linked list whose cells ({@link LabelNode}) can be kept, removed and appended again. */
public class LabelList {
    private LabelNode first;
    private LabelNode last;
    private int size;

    public LabelNode firstNode() {
        return first;
    }

    /** The cell at the given position, counted from 0. */
    public LabelNode get(int index) {
        LabelNode node = first;
        while (index-- > 0) node = node.next;
        return node;
    }

    public LabelCursor cursor() {
        return new LabelCursor(first);
    }

    public int size() {
        return size;
    }

    public void add(Object value) {
        append(value);
    }

    /** Appends the value in a new cell and returns that cell. */
    public LabelNode append(Object value) {
        LabelNode node = new LabelNode(value);
        appendNode(node);
        return node;
    }

    /** Appends a cell that belongs to no list. */
    public void appendNode(LabelNode node) {
        node.prev = last;
        node.next = null;
        if (last == null) first = node;
        else last.next = node;
        last = node;
        size++;
    }

    /** Unlinks a cell of this list; the cell keeps its value. */
    public void removeNode(LabelNode node) {
        if (node.prev == null) first = node.next;
        else node.prev.next = node.next;
        if (node.next == null) last = node.prev;
        else node.next.prev = node.prev;
        node.prev = node.next = null;
        size--;
    }

    /** Fills the array with the values in list order and returns it. */
    public Object[] toArray(Object[] array) {
        int i = 0;
        for (LabelNode node = first; node != null; node = node.next) array[i++] = node.value;
        return array;
    }

    /** Sorts the values stably; the cells stay in place and take the values in the new order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void sort(Comparator comparator) {
        Object[] values = toArray(new Object[size]);
        Arrays.sort(values, comparator);
        int i = 0;
        for (LabelNode node = first; node != null; node = node.next) node.value = values[i++];
    }
}
