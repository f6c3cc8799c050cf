/*
 * Shows a media session as an item in the home list. The constructor reads title, subtitle,
 * artwork and play state from a MediaController, stores them in fields, registers a
 * ControllerCallback and adds the panel to the host registry. When metadata or playback state
 * change, the callback refreshes those fields and asks the home adapter to redraw the item. bind
 * copies the fields onto an ImageHolder. Clicks either drive transport controls with spring
 * animations or open the session's activity, falling back to the player app's launcher activity.
 */
package app.launcher;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaDescription;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import java.util.concurrent.CancellationException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.Job;

public final class MediaControlPanel extends ActionTarget implements ItemBinder {
  public static final Companion Companion = new Companion(null);
  public final MediaController controller;
  public final ControllerCallback controllerCallback;
  public final int itemId;
  public final MediaController.TransportControls transportControls;
  public NotificationItem mediaNotification;
  public MediaDescription description;
  public Drawable artwork;
  public boolean useLargeIcon;
  public Job artworkJob;
  public boolean artworkLoading;
  public Drawable fallbackArt;
  public final SpringForce playSpring;
  public final SpringForce skipSpring;
  public final float swipeDistance;
  public final float swipeDelta;
  /**
   * Tri-state: null while no playback state is known; bind and the play/pause click treat null
   * like false.
   */
  public Boolean isPlaying;
  public Drawable defaultArt;
  public final int viewType;
  public final boolean showArt;

  public MediaControlPanel(ActionHost host, PlayerFactory.PlayerParams params) {
    super(host, 6, 0L, 4);

    this.controller = params.controller;
    this.itemId = params.itemId;
    this.transportControls = controller.getTransportControls();
    this.mediaNotification = params.mediaNotification;

    MediaMetadata metadata = controller.getMetadata();
    this.description = metadata != null ? metadata.getDescription() : null;
    this.artwork = loadArtwork(description);

    // Negated scaled minimum fling velocity: with a minimum of 50 px/s, swipeDistance is -250 and
    // swipeDelta is -2.5, used as spring start velocities.
    this.swipeDistance = -ViewConfiguration.get(host.context).getScaledMinimumFlingVelocity()
        * 5f;
    this.swipeDelta = -ViewConfiguration.get(host.context).getScaledMinimumFlingVelocity()
        * 0.05f;
    // The play spring settles at scale 1, and the skip spring settles at translation 0.
    SpringForce playConfig = new SpringForce(1f);
    playConfig.setDampingRatio(0.6f);
    playConfig.setStiffness(400f);
    this.playSpring = playConfig;
    SpringForce skipConfig = new SpringForce(0f);
    skipConfig.setDampingRatio(0.75f);
    skipConfig.setStiffness(200f);
    this.skipSpring = skipConfig;
    this.viewType = 6;
    this.showArt = true;

    ControllerCallback callback = new ControllerCallback();
    this.controllerCallback = callback;
    // Starting from true means a PLAYING state leaves the value unchanged, a BUFFERING state keeps
    // it true, and any other state sets it to false; passing false avoids notifying the adapter
    // during construction.
    this.isPlaying = true;

    PlaybackState state = controller.getPlaybackState();
    if (state != null) updatePlaybackState(state, false);
    else this.isPlaying = null;
    controller.registerCallback(callback);
    host.registry.entries.add(this);

    // Large-icon artwork is only used on SdkLevels.atLeastM, and only when the notification
    // carries a large icon.
    this.useLargeIcon = (SdkLevels.atLeastM && mediaNotification.notification
        .getLargeIcon() != null);
  }

  public int getItemCount() {
    return 0;
  }

  @Override
  public int getViewType() {
    return viewType;
  }

  public final void animateSkip(boolean isForward, View view) {
    // In right-to-left layouts the direction flips, so the "next" button skips to the previous
    // track.
    boolean forward = isForward ^ (view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);

    if (forward) {
      transportControls.skipToNext();
    } else {
      transportControls.skipToPrevious();
    }

    SpringAnimation animator = new SpringAnimation(view, DynamicAnimation.TRANSLATION_X);
    animator.setSpring(skipSpring);
    // A forward skip kicks the view with positive velocity (+250 px/s in the example above), a
    // backward one with negative velocity, and both spring back to 0.
    animator.setStartVelocity(forward ? -swipeDistance : swipeDistance);
    animator.animateToFinalPosition(0f);
  }

  /**
   * Builds the default art lazily from the player drawable scaled to ArtworkSpec's size, and
   * caches it until onUnbindViewHolder clears it.
   */
  public final Drawable getDefaultArt() {
    Drawable drawable = defaultArt;
    if (drawable != null) return drawable;

    drawable = context.getDrawable(R.drawable.player_app);
    ArtworkSpec artworkSpec = new ArtworkSpec(context);

    drawable = new ScaledDrawable(drawable, artworkSpec.width, artworkSpec.height, 0.5f);
    defaultArt = drawable;
    return drawable;
  }

  // Notifies the home list about this item's position, if it is currently shown
  public final void refreshItem(boolean isPlaying) {
    // A negative index means the item is not listed, and nothing is notified.
    int i = host.navigator.homeAdapter.items.indexOf(this);

    if (i >= 0) {
      // Payload 2 marks a play-state change; without it the adapter does a full rebind of the
      // item.
      if (isPlaying) {
        host.navigator.homeAdapter.notifyItemChanged(i, 2);
      } else {
        host.navigator.homeAdapter.notifyItemChanged(i);
      }
    }
  }

  /**
   * Returns null when there is no description or no icon bitmap, which lets bind pick another
   * artwork source.
   */
  public final BitmapDrawable loadArtwork(MediaDescription description) {
    if (description == null) return null;

    Bitmap bitmap = description.getIconBitmap();

    if (bitmap != null) {
      return new BitmapDrawable(this.context.getResources(), bitmap);
    }
    return null;
  }

  public final void updatePlaybackState(PlaybackState state, boolean isPlaying) {
    int stateId = state.getState();

    // Buffering leaves the previous value in place, so the icon does not flicker while a track
    // loads.
    if (stateId == PlaybackState.STATE_BUFFERING) {
      // ignore
    } else {
      boolean isPlayingNew = stateId == PlaybackState.STATE_PLAYING;
      Boolean wasPlaying = this.isPlaying;

      // A null previous value always counts as a change; the isPlaying parameter, not the field,
      // decides whether the list is notified.
      if (wasPlaying == null || !Intrinsics.areEqual(wasPlaying, isPlayingNew)) {
        this.isPlaying = isPlayingNew;
        if (isPlaying) refreshItem(true);
      }
    }
  }

  public void onUnbindViewHolder(Object spec) {
    // Dropping the cached default art forces it to be rebuilt on the next bind.
    this.defaultArt = null;
    refreshItem(false);
  }

  @Override
  public void bind(HomeItemAdapter.BaseHolder holder) {
    if (!(holder instanceof ImageHolder)) {
      throw new IllegalArgumentException("Failed requirement.".toString());
    }

    ImageHolder imageHolder = (ImageHolder) holder;

    imageHolder.title
        .setText(description != null ? description.getTitle() : null);
    imageHolder.subtitle
        .setText(description != null ? description.getSubtitle() : null);

    // Only an explicit TRUE shows the play drawable; false and null both show the pause drawable.
    ArtDrawable drawable = Intrinsics.areEqual(isPlaying, Boolean.TRUE) ? imageHolder.playDrawable
        : imageHolder.pauseDrawable;
    imageHolder.image.setImageDrawable(drawable);

    // Artwork order: the metadata bitmap first, then fallbackArt or the default art when there is
    // no large icon, and otherwise an asynchronous loader.
    if (artwork != null) {
      imageHolder.setArtwork(artwork);
    } else if (!useLargeIcon) {
      Drawable art = fallbackArt;
      if (art == null) art = getDefaultArt();

      imageHolder.setArtwork(art);
    } else {
      ArtworkLoader artworkLoader = new ArtworkLoader(this, imageHolder, null);
      Job job = CoroutineHelper.launch(host, null, 0, artworkLoader, 3,
          null);
      this.artworkJob = job;

      // Cancels the job still attached to a recycled holder so it cannot overwrite the new item's
      // artwork.
      Job pendingJob = imageHolder.pendingJob;
      if (pendingJob != null) {
        pendingJob.cancel((CancellationException) null);
      }
      imageHolder.pendingJob = job;
    }
  }

  @Override
  public boolean onItemLongClick(HomeItemAdapter.BaseHolder holder, View view) {
    ShowMenuAction.show(new ShowMenuAction(host), false, 1);
    // Returning true consumes the long click after the menu is shown.
    return true;
  }

  @Override
  public void onItemMoved(int from, int to) {
    // When the notification is not cancelled, the item at its original position is redrawn so it
    // returns to its place.
    if (!mediaNotification.cancel(host, false)) {
      host.navigator.homeAdapter.notifyItemRangeChanged(from, 1, null);
    }
  }

  @Override
  public int getFlags() {
    // Flags 3 apply only to dismissible notifications; other notifications get 0.
    return mediaNotification.dismissible ? 3 : 0;
  }

  @Override
  public void onItemClick(HomeItemAdapter.BaseHolder holder, View view) {
    switch (view.getId()) {
      case R.id.music_player_next:
        animateSkip(true, holder.itemView);
        break;

      case R.id.music_player_previous:
        animateSkip(false, holder.itemView);
        break;

      case R.id.music_player_play_pause:
        // Toggles from the last known state; a null state sends play.
        if (Intrinsics.areEqual(isPlaying, Boolean.TRUE)) {
          transportControls.pause();
        } else {
          transportControls.play();
        }
        // Kicks the button's X and Y scale with the same small velocity and springs both back to 1
        // for a pulse effect.
        SpringAnimation animator = new SpringAnimation(view, DynamicAnimation.SCALE_X);
        animator.setSpring(playSpring);
        animator.setStartVelocity(swipeDelta);
        animator.animateToFinalPosition(1f);

        animator = new SpringAnimation(view, DynamicAnimation.SCALE_Y);
        animator.setSpring(playSpring);
        animator.setStartVelocity(swipeDelta);
        animator.animateToFinalPosition(1f);
        break;

      default:
        // If the notification's content action handles the click, the session activity is not
        // used.
        if (mediaNotification.openContent(host, view)) {
          return;
        }

        Context context = this.context;
        PendingIntent sessionActivity = controller.getSessionActivity();
        boolean started = false;

        if (sessionActivity != null) {
          try {
            // On SdkLevels.atLeastM the send carries activity options built from the clicked view.
            if (SdkLevels.atLeastM) {
              sessionActivity.send(context, 0, null, null,
                  null, null, ActivityOptionsHelper.makeOptions(view));
            } else {
              sessionActivity.send();
            }
            // Only set after send succeeds; a CanceledException leaves it false so the launcher
            // fallback runs.
            started = true;
          } catch (PendingIntent.CanceledException ignored) {
          }
        }

        if (!started) {
          // Fall back to launching the player app's main activity
          Intent intent = new Intent(Intent.ACTION_MAIN)
              .addCategory(Intent.CATEGORY_LAUNCHER)
              .setPackage(controller.getPackageName());

          // The launcher intent is limited to the controller's package.
          Bundle options = ActivityOptionsHelper.makeOptions(view);
          try {
            AppUtilsKt.addNewTaskFlags(intent, true);
            context.startActivity(intent, options);
          } catch (ActivityNotFoundException e) {
            // When the player app has no launcher activity, a toast is shown instead.
            ContextExtKt.showToast(context, R.string.home_play_launch_app_error, context,
                0);
          }
        }
        break;
    }
  }

  @Override
  public String toString() {
    return "AALuxRyTfOAmfV0HaoVaam6CzuU";
  }

  public final class ControllerCallback extends MediaController.Callback {
    public ControllerCallback() {
    }

    @Override
    public void onMetadataChanged(MediaMetadata metadata) {
      // Reads metadata back from the controller instead of using the callback argument, then does
      // a full redraw.
      MediaMetadata current = controller.getMetadata();
      MediaControlPanel.this.description = current != null ? current.getDescription() : null;
      MediaControlPanel.this.artwork = loadArtwork(description);
      refreshItem(false);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
      if (state != null) {
        // Null states are ignored; true lets a real play/pause change notify the adapter.
        updatePlaybackState(state, true);
      }
    }
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker constructorMarker) {
    }
  }
}
