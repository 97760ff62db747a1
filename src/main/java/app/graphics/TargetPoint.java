package app.graphics;

import interval.Point;

/** Where a port sits on its node: its offset from the centre of the node's box. */
public class TargetPoint {
    final double dx;
    final double dy;

    public TargetPoint(double dx, double dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public Model getModel() {
        return Model.INSTANCE;
    }

    /** Turns offsets into points and back. */
    public static class Model implements Converter {
        static final Model INSTANCE = new Model();

        public Point toPresentation(EdgeEnd port, TargetPoint offset) {
            Flags owner = port.getFlags();
            return new Point(owner.getCenterX() + offset.dx, owner.getCenterY() + offset.dy);
        }

        public TargetPoint toTarget(Flags owner, Point point) {
            return new TargetPoint(point.x - owner.getCenterX(), point.y - owner.getCenterY());
        }

        /** The offset that puts a port of the owner at the point. */
        public TargetPoint createParameter(Flags owner, Point point) {
            return toTarget(owner, point);
        }
    }
}
