package b.f;

/** A node of a {@link b.g.aD} graph. */
public class j {
}
