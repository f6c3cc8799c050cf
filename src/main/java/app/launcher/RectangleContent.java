/*
 * Turns a Lottie rectangle shape into an Android Path for drawing. The constructor creates
 * position, size and corner radius animations, registers them with the layer and listens to each;
 * any update, and any collected trim path change, reaches onValueChanged, which marks the cached
 * path stale and asks the LottieDrawable to redraw. getPath then rebuilds the outline once and
 * reuses it until the next change. Trimming applies only once setContents has collected trim
 * paths, and addValueCallback lets callers override the three animated values.
 */
package app.launcher;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.KeyPathElementContent;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.FloatKeyframeAnimation;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.RectangleShape;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.List;

/**
 * Outline of a rectangle centred on the animated position, with animated size and corner radius.
 * The path is rebuilt only after onValueChanged clears pathValid.
 */
public class RectangleContent implements BaseKeyframeAnimation.AnimationListener, PathContent, KeyPathElementContent {
    /**
     * Cached outline, reset and rebuilt in place by getPath, so callers receive the same Path
     * instance every time.
     */
    public final Path path = new Path();
    /**
     * Scratch bounds reused for every corner arc of every rebuild.
     */
    public final RectF rect = new RectF();
    public final LottieDrawable lottieDrawable;
    public final BaseKeyframeAnimation<?, PointF> positionAnimation;
    public final BaseKeyframeAnimation<?, PointF> sizeAnimation;
    public final BaseKeyframeAnimation<?, Float> cornerRadiusAnimation;
    /**
     * False until the first getPath call and after every onValueChanged; while true, getPath
     * returns the path unchanged.
     */
    public boolean pathValid;
    /**
     * Holds the trim paths collected in setContents and applies them to the finished outline.
     */
    public PathTrimmer trimPathContent = new PathTrimmer();
    public final String name;
    public final boolean hidden;

    @Override
    public Path getPath() {
        float adjustedRadius;
        if (this.pathValid) {
            return this.path;
        }
        this.path.reset();
        // A hidden shape yields an empty path that is still marked valid, so no work repeats until
        // a value changes.
        if (this.hidden) {
            this.pathValid = true;
            return this.path;
        }
        PointF size = this.sizeAnimation.getValue();
        float horizontalOffset = size.x / 2.0f;
        float verticalOffset = size.y / 2.0f;
        BaseKeyframeAnimation<?, Float> radiusAnimation = this.cornerRadiusAnimation;
        // A null radius animation counts as 0; otherwise the animation must be a
        // FloatKeyframeAnimation for this cast to succeed.
        float cornerRadius = radiusAnimation == null ? 0.0f : ((FloatKeyframeAnimation) radiusAnimation).getFloatValue();
        // The radius is clamped to half the shorter side: for size 100 by 40 and radius 30 the
        // offsets are 50 and 20, so the radius becomes 20 and the short sides become half circles.
        float maxRadius = Math.min(horizontalOffset, verticalOffset);
        if (cornerRadius > maxRadius) {
            adjustedRadius = maxRadius;
        } else {
            adjustedRadius = cornerRadius;
        }
        PointF position = this.positionAnimation.getValue();
        // Drawing starts on the right edge just below the top-right corner and runs clockwise on
        // screen: down the right side, leftward along the bottom, up the left side, rightward
        // along the top, with one arc per corner.
        this.path.moveTo(position.x + horizontalOffset, (position.y - verticalOffset) + adjustedRadius);
        this.path.lineTo(position.x + horizontalOffset, (position.y + verticalOffset) - adjustedRadius);
        if (adjustedRadius > 0.0f) {
            // Each corner arc uses a square of side 2r fitted into that corner; start angles 0,
            // 90, 180 and 270 pick bottom-right, bottom-left, top-left and top-right in turn, each
            // sweeping 90 degrees. With a radius of 0 the arcs are skipped and the corners stay
            // square.
            this.rect.set((position.x + horizontalOffset) - (2.0f * adjustedRadius), (position.y + verticalOffset) - (2.0f * adjustedRadius), position.x + horizontalOffset, position.y + verticalOffset);
            this.path.arcTo(this.rect, 0.0f, 90.0f, false);
        }
        this.path.lineTo((position.x - horizontalOffset) + adjustedRadius, position.y + verticalOffset);
        if (adjustedRadius > 0.0f) {
            this.rect.set(position.x - horizontalOffset, (position.y + verticalOffset) - (2.0f * adjustedRadius), (position.x - horizontalOffset) + (2.0f * adjustedRadius), position.y + verticalOffset);
            this.path.arcTo(this.rect, 90.0f, 90.0f, false);
        }
        this.path.lineTo(position.x - horizontalOffset, (position.y - verticalOffset) + adjustedRadius);
        if (adjustedRadius > 0.0f) {
            this.rect.set(position.x - horizontalOffset, position.y - verticalOffset, (position.x - horizontalOffset) + (2.0f * adjustedRadius), (position.y - verticalOffset) + (2.0f * adjustedRadius));
            this.path.arcTo(this.rect, 180.0f, 90.0f, false);
        }
        this.path.lineTo((position.x + horizontalOffset) - adjustedRadius, position.y - verticalOffset);
        if (adjustedRadius > 0.0f) {
            this.rect.set((position.x + horizontalOffset) - (2.0f * adjustedRadius), position.y - verticalOffset, position.x + horizontalOffset, (position.y - verticalOffset) + (2.0f * adjustedRadius));
            this.path.arcTo(this.rect, 270.0f, 90.0f, false);
        }
        // Trimming runs on the closed outline before the cache is marked valid, so the cached path
        // is already trimmed.
        this.path.close();
        this.trimPathContent.applyTo(this.path);
        this.pathValid = true;
        return this.path;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override
    public void onValueChanged() {
        // Called by each of the three animations and by every registered trim path; the next
        // getPath call rebuilds the outline.
        this.pathValid = false;
        this.lottieDrawable.invalidateSelf();
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> content) {
        // Only TrimPathContent entries of type 1 that come before this shape are collected;
        // subscribing to each lets trim changes invalidate the cached path too. Calling this again
        // adds each matching trim path and listener again.
        for (int i = 0; i < contentsBefore.size(); i++) {
            Content item = contentsBefore.get(i);
            if (item instanceof TrimPathContent) {
                TrimPathContent trimPath = (TrimPathContent) item;
                if (trimPath.type == 1) {
                    this.trimPathContent.trimPaths.add(trimPath);
                    trimPath.listeners.add(this);
                }
            }
        }
    }

    /**
     * Each animation is added to the layer and observed by this object, so a change in any of the
     * three invalidates the path.
     */
    public RectangleContent(LottieDrawable lottieDrawable, BaseLayer layer, RectangleShape rectShape) {
        this.name = rectShape.getName();
        this.hidden = rectShape.isHidden();
        this.lottieDrawable = lottieDrawable;
        this.positionAnimation = rectShape.getPosition().createAnimation();
        this.sizeAnimation = rectShape.getSize().createAnimation();
        this.cornerRadiusAnimation = rectShape.getCornerRadius().createAnimation();
        layer.addAnimation(this.positionAnimation);
        layer.addAnimation(this.sizeAnimation);
        layer.addAnimation(this.cornerRadiusAnimation);
        this.positionAnimation.addUpdateListener(this);
        this.sizeAnimation.addUpdateListener(this);
        this.cornerRadiusAnimation.addUpdateListener(this);
    }

    @Override
    public <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
        // Properties are matched by identity against the LottieProperty constants; any other
        // property is ignored without error.
        if (property == LottieProperty.RECTANGLE_SIZE) {
            this.sizeAnimation.setValueCallback((LottieValueCallback<PointF>) callback);
        } else if (property == LottieProperty.POSITION) {
            this.positionAnimation.setValueCallback((LottieValueCallback<PointF>) callback);
        } else if (property == LottieProperty.CORNER_RADIUS) {
            this.cornerRadiusAnimation.setValueCallback((LottieValueCallback<Float>) callback);
        }
    }
}
