package b.f;

/** A cell of an {@link s} list. */
public class f {
    private final Object element;
    f next;

    f(final Object element) {
        this.element = element;
    }

    public Object a() {
        return this.element;
    }

    /** The next cell, or null at the end. */
    public f c() {
        return this.next;
    }
}
