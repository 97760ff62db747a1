package app.anim;

/** What an animation changes, e.g. a view. */
public interface AnimationTarget {
}
