/*
 * Plain mutable holder. type starts at 0, and the listener list is final, starts empty and keeps
 * insertion order.
 */
package app.launcher;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * A trim path of a shape group: its type (1 trims each shape on its own) and the contents told
 * when it changes.
 */
public class TrimPathContent {
    public int type;
    public final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();
}
