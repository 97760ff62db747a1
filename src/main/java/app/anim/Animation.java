package app.anim;

/**
 * A change spread over time: captureStart once, then interpolate from 0 to 1 over getDuration
 * milliseconds, then onFinish.
 */
public interface Animation {
    AnimationTarget getView();

    long getDuration();

    void captureStart();

    void interpolate(double pos);

    void onFinish();
}
