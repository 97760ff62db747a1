package b.g.c.a;

/** The layout data of an edge: its descriptor, or null. */
public class EdgeData {
    private H descriptor;

    public H h() {
        return this.descriptor;
    }

    public void setDescriptor(final H descriptor) {
        this.descriptor = descriptor;
    }
}
