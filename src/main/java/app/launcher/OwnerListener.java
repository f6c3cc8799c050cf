/*
 * onEnd receives the AnimationOwner whose animation ended.
 */
package app.launcher;

/**
 * Listens for the end of an owner's animation.
 */
public interface OwnerListener {
    void onEnd(AnimationOwner owner);
}
