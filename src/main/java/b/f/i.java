package b.f;

/** A directed edge of a {@link b.g.aD} graph. */
public class i {
    private final j source;
    private final j target;

    public i(final j source, final j target) {
        this.source = source;
        this.target = target;
    }

    public j source() {
        return this.source;
    }

    public j target() {
        return this.target;
    }
}
