package app.layout;

/**
 * The side of its node an edge end is to keep through a layout: 0 any, 1 top, 2 bottom, 4 right,
 * 8 left. A strong constraint also keeps the end's exact point.
 */
public class PortConstraint {
    private final byte side;
    private final boolean strong;

    private PortConstraint(byte side, boolean strong) {
        this.side = side;
        this.strong = strong;
    }

    public static PortConstraint create(byte side) {
        return create(side, false);
    }

    public static PortConstraint create(byte side, boolean strong) {
        return new PortConstraint(side, strong);
    }

    public boolean isStrong() {
        return strong;
    }
}
