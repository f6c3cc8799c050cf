/*
 * Shared list of an animated drawable's listeners, kept in the order they were added.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * An animated drawable's listeners, told when its animation ends.
 */
public class AnimationOwner {
    public final List<OwnerListener> listeners = new ArrayList<>();
}
