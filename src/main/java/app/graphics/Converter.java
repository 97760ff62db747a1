/*
 * Converts points between presentation space and target space.
 */
package app.graphics;

import interval.Point;

public interface Converter {

    Point toPresentation(EdgeEnd edgeEnd, TargetPoint targetPoint);
    TargetPoint toTarget(Flags presenter, Point point);

}
