/*
 * Lays out and animates a section scrollbar beside a RecyclerView: a vertical track split evenly
 * among sections, a handle, and labels. updateLayout reads ScrollInfo to size the track and pick
 * its resting top (targetPosition), then updateLabelLayout builds trackRect and per-entry metrics
 * from currentPosition. Two 0-to-1 animators run alongside this: the visibility animator feeds
 * fadeFraction, and the section animator feeds animationFraction and calls updatePosition, which
 * blends currentPosition between targetPosition and a position following handleY. scrollToSection
 * jumps the list to pendingSection and schedules resetRunnable, which moves scrollState from 2 to
 * 3 and scrolls again, or from any other value back to 1. All state lives in public mutable fields
 * shared with the two listener classes.
 */
package app.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dralalio.launcher.scrollbar.ScrollbarHandle;
import dralalio.launcher.scrollbar.ScrollbarView;

import java.util.List;
import java.util.Objects;

public final class ScrollbarController implements ScrollInfo.ScrollListener {

    public static final Companion Companion = new Companion(null);

    public final ActionHost actionHost;
    public final ScrollbarView scrollbarView;
    public final ScrollbarHandle scrollbarHandle;
    public final RecyclerView recyclerView;
    public final RecyclerScrollbarController callback;
    public final Resources resources;
    public final SectionManager sectionManager;
    public final float thumbWidth;
    public final float halfThumbWidth;
    public final float labelMarginStart;
    public final float labelMarginEnd;
    public final float trackInset;
    public final float touchSlopScaled;
    public final float labelGap;
    public final float handleWidth;
    public final float halfHandleWidth;
    public final float textSize;
    public final ValueAnimator visibilityAnimator;
    public final ValueAnimator sectionAnimator;

    /**
     * Starts empty; each layout and visibility path checks isEmpty, so nothing is laid out or
     * shown until sections are assigned.
     */
    public List<DiffBuilder.Section> sections = kotlin.collections.CollectionsKt.emptyList();
    public final Handler handler;
    public final Runnable resetRunnable;
    public final Paint labelPaint;
    public final float labelWidth;
    public String currentLabel;
    /**
     * Set to 1 on construction, on stop and when nothing is pending; resetRunnable also handles 2
     * and 3.
     */
    public int scrollState;
    public int scrollOffset;
    public int activeSectionIndex;
    public DiffBuilder.Section pendingSection;
    public int pendingSectionIndex;
    public long lastActionTime;
    public float touchOffset;
    public float dragStartY;
    public boolean isTouchActive;
    public boolean isFastScrolling;
    public DiffGroup currentItem;
    public Drawable backgroundDrawable;
    public boolean isSectionActive;
    /**
     * Null until the first updateVisibility call, so that first call always starts an animation.
     */
    public Boolean wasVisible;
    public boolean isAnimatingSection;
    public float bounceStrength;
    public float sectionHeight;
    public float maxHandleY;
    public float maxScrollPosition;
    public float labelX;
    public float labelY;
    public float labelOffsetX;
    public float labelCenterOffset;
    public float labelAnimOffset;
    public float entryHeight;
    public float trackBottom;
    public float trackLength;
    public float trackSpan;
    public float bubbleOffset;
    public float paddingX;
    /**
     * currentPosition is the track top actually drawn, targetPosition is the resting top from
     * updateLayout, and handleY is the handle's vertical centre.
     */
    public float currentPosition;
    public float handleY;
    public float targetPosition;
    public float minPosition;
    public float handleMinY;
    public float animationFraction;
    public float fadeFraction;
    public RectF trackRect;
    public float handleHeight;

    public ScrollbarController(ActionHost actionHost, ScrollbarView scrollbarView, ScrollbarHandle scrollbarHandle,
                               RecyclerView recyclerView,
                               RecyclerScrollbarController callback) {
        this.actionHost = actionHost;
        this.scrollbarView = scrollbarView;
        this.scrollbarHandle = scrollbarHandle;
        this.recyclerView = recyclerView;
        this.callback = callback;

        Resources resources = actionHost.view.getResources();
        this.resources = resources;
        this.sectionManager = actionHost.sectionManager;
        thumbWidth = resources.getDimension(R.dimen.scrollbar_thumb_width);
        halfThumbWidth = thumbWidth / 2.0f;
        labelMarginStart = resources.getDimension(R.dimen.list_padding_start);
        labelMarginEnd = resources.getDimension(R.dimen.list_padding_end);
        trackInset = resources.getDimension(R.dimen.scrollbar_track_inset);
        // The slop is a third of the platform's scaled double-tap slop, so it follows screen
        // density.
        touchSlopScaled = ViewConfiguration.get(scrollbarView.getContext()).getScaledDoubleTapSlop() * 0.33f;
        labelGap = resources.getDimension(R.dimen.scrollbar_label_gap);
        handleWidth = resources.getDimension(R.dimen.scrollbar_handle_width);
        halfHandleWidth = handleWidth / 2.0f;
        textSize = resources.getDimensionPixelSize(R.dimen.scrollbar_label_text_size);
        scrollState = 1;
        // -1 marks that no section is selected; stopSectionScroll restores it.
        activeSectionIndex = -1;

        trackRect = new RectF();

        ValueAnimator visibilityAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        visibilityAnimator.setDuration(resources.getInteger(R.integer.scrollbar_fade_duration));
        // updateVisibility starts and reverses this animator; each frame only changes
        // fadeFraction.
        visibilityAnimator.addUpdateListener(new FractionUpdateListener(visibilityAnimator, this));
        this.visibilityAnimator = visibilityAnimator;

        ValueAnimator sectionAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        sectionAnimator.setDuration(resources.getInteger(R.integer.scrollbar_fade_duration));
        sectionAnimator.addUpdateListener(new SectionUpdateListener(sectionAnimator, this));
        // isAnimatingSection tracks whether the section animator is running, because computeBounce
        // scales by animationFraction only then. The final invalidate redraws once without that
        // scaling.
        sectionAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimatingSection = false;
                scrollbarView.invalidate();
            }

            @Override
            public void onAnimationStart(Animator animator) {
                isAnimatingSection = true;
            }
        });
        this.sectionAnimator = sectionAnimator;

        // Posted work runs on the looper of the thread that built the controller.
        handler = new Handler(Looper.myLooper());
        resetRunnable = new Runnable() {
            @Override
            public final void run() {
                // State 2 advances to 3 and repeats the scroll. Any other state drops back to 1.
                if (scrollState == 2) {
                    scrollState = 3;
                    scrollToSection();
                } else {
                    scrollState = 1;
                }
            }
        };

        Paint labelPaint = new Paint();
        labelPaint.setColor(scrollbarView.getTextColorOnWallpaper());
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(textSize);
        // Only this copy is configured further and kept; the local paint just supplies the colour,
        // antialiasing and text size.
        this.labelPaint = new Paint(labelPaint);
        CustomFontManager.TypefaceSet typefaceSet = actionHost.fontManager.typefaceSet;
        // Throws NullPointerException if the font manager has no typeface set yet.
        Objects.requireNonNull(typefaceSet);
        this.labelPaint.setTypeface(typefaceSet.select(true, false));
        // label box side, derived from the width of an "M" in the label font
        labelWidth = this.labelPaint.measureText("M") * 1.3333334f;
        int shadowColor = scrollbarView.getTextShadowColorOnWallpaper();
        // The shadow is added only when the shadow colour is not fully transparent.
        if (Color.alpha(shadowColor) > 0) {
            this.labelPaint.setShadowLayer(resources.getInteger(R.integer.scrollbar_shadow_radius),
                    0.0f, resources.getInteger(R.integer.scrollbar_shadow_offset), shadowColor);
        }
    }

    /**
     * Rebuilds the track at currentPosition and splits its height evenly among sections, so 600 px
     * and 20 sections give 30 px entries. With no sections the old layout stays. redraw controls the
     * redraw.
     */
    public final void updateLabelLayout(boolean redraw) {
        if (!sections.isEmpty()) {
            boolean isRtl = scrollbarView.getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL;
            float top = currentPosition;
            // In RTL the track spans 0 to thumbWidth on the left; otherwise it ends at trackLength
            // on the right.
            trackRect = new RectF(isRtl ? 0.0f : trackLength - thumbWidth, top,
                    isRtl ? thumbWidth : trackLength, trackSpan + top);
            entryHeight = trackRect.height() / sections.size();
            // This is the vertical padding that centres one text line in an entry: a 30 px entry
            // and 20 px text height give 5 px.
            trackBottom = (entryHeight - (labelPaint.descent() - labelPaint.ascent())) / 2;
            // The label box is centred vertically in the entry and horizontally in the thumb;
            // labelWidth is used for both sides.
            labelY = (entryHeight - labelWidth) / 2.0f;
            labelCenterOffset = (thumbWidth - labelWidth) / 2.0f;
            labelX = trackRect.left;
        }
        if (redraw) {
            scrollbarView.invalidate();
        }
    }

    @Override
    public void onItemChanged(ScrollInfo scrollInfo) {
        // Kept so scrollToSection can reuse this value as the item offset when it jumps the list.
        scrollOffset = scrollInfo.scrollOffset;
        updateLayout();
    }

    public final void updatePosition(boolean redraw) {
        // While a section is active the track moves only when the handle leaves it. If the handle
        // is inside the track, nothing changes and nothing is redrawn here.
        if (isSectionActive) {
            if (handleY < currentPosition) {
                float minY = Math.max(handleY, minPosition);
                float target = targetPosition;
                float fraction = animationFraction;
                // The blend runs from targetPosition at fraction 0 to the goal at 1. Target 100,
                // goal 40 and fraction 0.5 give 70. The goal never goes above minPosition.
                currentPosition = (1.0f - fraction) * target + minY * fraction;
                updateLabelLayout(redraw);
            } else if (handleY > currentPosition + trackSpan) {
                // The goal top is chosen so the track's bottom meets the handle, capped at
                // maxScrollPosition.
                float clamped = Math.min(handleY, maxScrollPosition) - trackSpan;
                float target = targetPosition;
                float fraction = animationFraction;
                currentPosition = (1.0f - fraction) * target + clamped * fraction;
                updateLabelLayout(redraw);
            }
        } else {
            float target = targetPosition;
            float current = currentPosition;
            float fraction = animationFraction;
            // When inactive, the blend runs between target and current itself. Target 100, current
            // 60 and fraction 0.25 give 90.
            currentPosition = (1.0f - fraction) * target + current * fraction;
            updateLabelLayout(redraw);
        }
    }

    public final void updateVisibility() {
        boolean shouldShow;
        // The bar shows only in section mode or during a touch, and only when there are sections.
        shouldShow = (isSectionActive || isTouchActive) && !sections.isEmpty();
        Boolean bool = wasVisible;
        if (bool == null || !kotlin.jvm.internal.Intrinsics.areEqual(bool, shouldShow)) {
            wasVisible = shouldShow;
            if (shouldShow) {
                // A fade still running is turned around instead of restarted from 0.
                if (visibilityAnimator.isRunning()) {
                    visibilityAnimator.reverse();
                } else {
                    visibilityAnimator.start();
                }
            } else {
                // Hiding always calls reverse, which plays the fraction back toward 0.
                visibilityAnimator.reverse();
            }
        }
    }

    /**
     * Horizontal bounce factor, 1 at offset = 0. With strength 1, offset = 0.5 gives 2^-1 = 0.5. The sign
     * flips in RTL. A strength of 0 returns early, before the division.
     */
    public final float computeBounce(float offset) {
        // No bounce is drawn unless section mode is active or its animation is running.
        if (bounceStrength == 0.0f || (!isAnimatingSection && !isSectionActive)) {
            return 0.0f;
        }
        // bell-shaped falloff around the touch point, narrower for smaller strength
        float pow = (float) Math.pow(2.0d, (double) (-4 * offset * offset) * (1.0f / bounceStrength));
        if (scrollbarView.getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL) {
            pow = -pow;
        }
        // While the section animator runs, the bounce grows and shrinks with its fraction.
        return isAnimatingSection ? pow * animationFraction : pow;
    }

    public final void updateLayout() {
        // With no sections the old metrics are kept and the view only redraws.
        if (sections.isEmpty()) {
            scrollbarView.invalidate();
            return;
        }
        ScrollInfo scrollInfo = actionHost.scrollInfo;
        // The track may not rise above trackOffset plus the track start, or fall below viewHeight
        // minus the bottom inset.
        float offsetY = scrollInfo.trackOffset + scrollInfo.getTrackStart();
        minPosition = offsetY;
        float bottomPadding = scrollInfo.viewHeight - scrollInfo.getBottomInset();
        maxScrollPosition = bottomPadding;
        maxHandleY = scrollInfo.viewHeight - scrollInfo.getHeightOffset();
        // This is a 36 dp section height converted with the screen density.
        float height = 36 * scrollInfo.density;
        sectionHeight = height;
        handleMinY = trackLength - height;
        int sectionCount = sections.size();
        int availableHeight = scrollInfo.getAvailableHeight() - scrollInfo.trackOffset;
        // Negative room is floored at 0, so minSpan, half of it, is never negative.
        if (availableHeight < 0) {
            availableHeight = 0;
        }
        int minSpan = (int) (availableHeight / 2.0f);
        float scale = scrollInfo.view.getResources().getDimension(R.dimen.scrollbar_section_height);
        // Per-section dimension times section count, before limiting by minSpan and availableHeight.
        int packedHeight = (int) (scale * sectionCount);
        // minSpan is at most availableHeight, so coerceIn never gets a minimum above its maximum.
        // With 800 px of room (minSpan 400), a 48 px section dimension and 5 sections, 240 becomes
        // 400; with 20 sections, 960 becomes 800.
        trackSpan = kotlin.ranges.RangesKt.coerceIn(packedHeight, minSpan, availableHeight);
        int trackStart = (int) offsetY;
        int trackEnd = (int) maxScrollPosition;
        int trackHeight = (int) trackSpan;
        int scrolled = (int) (scrollInfo.scrollOffset * 1.1f);
        // The track is centred in the view height minus topPadding and shifted down by half of 1.1
        // times the scroll offset. With view 2000, padding 100, track 800 and offset 0, the top is
        // 550.
        int trackTop = (scrollInfo.viewHeight - scrollInfo.topPadding - trackHeight + scrolled) / 2;
        if (trackTop < trackStart) {
            trackTop = trackStart;
        }
        // The top is clamped to the range trackStart to trackEnd minus trackHeight. If the track
        // is taller than that range, trackStart wins.
        if (trackTop + trackHeight > trackEnd) {
            trackTop = trackEnd - trackHeight;
            if (trackTop < trackStart) {
                trackTop = trackStart;
            }
        }
        targetPosition = trackTop;
        // In section mode the animator moves currentPosition through updatePosition, so only the
        // target is updated here.
        if (!isSectionActive) {
            currentPosition = targetPosition;
        }
        updateLabelLayout(true);
    }

    public final void updateHandlePosition() {
        // The handle sits beside the track's horizontal centre: to the right in RTL, and to the
        // left in LTR, where its own width is also subtracted. labelAnimOffset and labelGap push
        // it further away from the track.
        scrollbarHandle.setX(scrollbarView.getLayoutDirection() == android.view.View.LAYOUT_DIRECTION_RTL
                ? trackRect.width() / 2.0f + labelX + labelAnimOffset + labelGap
                : trackRect.width() / 2.0f + labelX - labelAnimOffset - labelGap - handleWidth);
        // The handle's top is set half a handle width above handleY.
        scrollbarHandle.setY(handleY - halfHandleWidth);
        scrollbarHandle.invalidate();
    }

    public final void stopSectionScroll(boolean animated) {
        if (!isSectionActive) {
            return;
        }
        scrollState = 1;
        // Reversed frames arrive after isSectionActive is cleared below, so updatePosition takes
        // its inactive branch and eases back toward targetPosition. Without animation, everything
        // resets at once.
        if (animated) {
            sectionAnimator.reverse();
        } else {
            labelAnimOffset = 0.0f;
            bounceStrength = 0.0f;
            currentPosition = targetPosition;
            updateLabelLayout(true);
        }
        activeSectionIndex = -1;
        pendingSection = null;
        scrollbarHandle.setCurrentSection(null);
        isSectionActive = false;
        updateVisibility();
        // Deferred to a later message; the check skips the work if section mode has started again
        // in the meantime.
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (!isSectionActive) {
                    callback.setItemAnimatorEnabled(true);
                    sectionManager.updateScrollbar(ScrollbarController.this, false);
                }
            }
        });
    }

    public final void scrollToSection() {
        DiffBuilder.Section section = pendingSection;
        // With nothing pending, the state returns to 1 and no retry is scheduled.
        if (section == null) {
            scrollState = 1;
            return;
        }
        if (isSectionActive) {
            SectionManager sm = sectionManager;
            // position -1 marks a section without an adapter position
            if (section.position == -1) {
                // For such sections the section manager scrolls only when the navigator is not
                // ready.
                if (!sm.navigator.isReady()) {
                    sm.scrollToSection();
                }
            } else {
                if (sm.isActive) {
                    // The navigator's saved state is reapplied before the jump; requireNonNull
                    // throws if no state is saved.
                    LauncherNavigator holder = sm.navigator;
                    AdapterState state = holder.state;
                    Objects.requireNonNull(state);
                    holder.applyState(state);
                }
                // Only a LinearLayoutManager supports the offset jump; with other managers the
                // scroll is skipped.
                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                LinearLayoutManager layoutManager = (LinearLayoutManager) (manager instanceof LinearLayoutManager
                        ? manager : null);
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(section.position, scrollOffset);
                }
                DiffGroup group = section.group;
                LauncherItem launcherItem = sm.shownPage;
                if (launcherItem != null) {
                    Iterable<?> items = launcherItem.children;
                    if (items != null) {
                        // Only children whose sort key equals the section's group are expanded;
                        // all others are collapsed.
                        for (Object child : items) {
                            ((ActionTarget) child).setExpanded(kotlin.jvm.internal.Intrinsics.areEqual(((ActionTarget) child).getSortKey(), group));
                        }
                    }
                }
                LauncherNavigator holder = sm.navigator;
                RecyclerView.Adapter adapter = holder.adapter;
                LauncherItem rootItem = holder.rootItem;
                Objects.requireNonNull(rootItem);
                // Notifying the root's whole child range makes every row rebind with its new
                // expanded state.
                adapter.notifyItemRangeChanged(0, rootItem.children.size());
            }
        }
        // Runs in either branch; after 64 ms resetRunnable decides whether to repeat the scroll or
        // go back to state 1.
        handler.postDelayed(resetRunnable, 64L);
    }

    public static final class Companion {
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }
    }
}
