/*
 * Animation that moves a chart view linearly from its captured scale and center to a target over a
 * duration of 500.
 */
package app.graphics;

import app.anim.Animation;
import app.anim.AnimationTarget;

import java.awt.geom.Point2D;

class ViewTransition implements Animation {

    double targetScale;
    double startScale;
    Point2D targetCenter;
    Point2D startCenter;
    ChartView view;

    public ViewTransition( ChartView view, double targetScale, Point2D targetCenter ) {
        this.targetScale = targetScale;
        this.targetCenter = targetCenter;
        this.view = view;
    }

    public AnimationTarget getView() {
        return view;
    }

    public long getDuration() {
        return 500;
    }

    public void captureStart() {
        startScale = view.getScale();
        startCenter = view.getCenter();
    }


    /**
     * captureStart must run first to set the start values; pos 0 gives the start, 1 gives the
     * target, and 0.5 between scales 1 and 3 gives 2.
     */
    public void interpolate( double pos ) {
        view.setScale( (1-pos)*startScale + pos*targetScale );
        view.setCenter( (1-pos)*startCenter.getX() + pos*targetCenter.getX(), (1-pos)*startCenter.getY() + pos*targetCenter.getY() );
    }

    public void onFinish() {
    }
}
