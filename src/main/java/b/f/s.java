package b.f;

/** A list of elements, walked from its first cell {@link #k()} through {@link f#c()}. */
public class s {
    private f first;
    private f last;

    public void add(final Object element) {
        final f cell = new f(element);
        if (this.last == null) {
            this.first = cell;
        } else {
            this.last.next = cell;
        }
        this.last = cell;
    }

    public f k() {
        return this.first;
    }
}
