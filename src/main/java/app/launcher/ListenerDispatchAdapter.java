/*
 * Forwards an Animator's end event to every OwnerListener on the owner, passing the owner rather
 * than the animator. On start, each listener is only checked for null.
 */
package app.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.Objects;

public class ListenerDispatchAdapter extends AnimatorListenerAdapter {
    public final AnimationOwner owner;

    public ListenerDispatchAdapter(AnimationOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The loop iterates over a copy, so a listener that adds or removes listeners from within
        // onEnd does not disturb the iteration.
        ArrayList list = new ArrayList(this.owner.listeners);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ((OwnerListener) list.get(i)).onEnd(this.owner);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ArrayList list = new ArrayList(this.owner.listeners);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Objects.requireNonNull((OwnerListener) list.get(i));
        }
    }
}
