package app.layout;

import interval.Point;

/** Where an edge leaves its source and reaches its target, as absolute points; null where not set. */
public class EdgeLayout {
    private Point sourcePoint;
    private Point targetPoint;

    public Point getSourcePoint() {
        return sourcePoint;
    }

    public void setSourcePoint(Point sourcePoint) {
        this.sourcePoint = sourcePoint;
    }

    public Point getTargetPoint() {
        return targetPoint;
    }

    public void setTargetPoint(Point targetPoint) {
        this.targetPoint = targetPoint;
    }
}
