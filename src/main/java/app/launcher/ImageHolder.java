/*
 * Wires a media row's views and click targets once, at construction. Both play-state drawables are
 * created up front. The three transport buttons report clicks through the listener together with
 * this holder, and artwork goes through the base holder's icon path.
 */
package app.launcher;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlinx.coroutines.Job;

/**
 * The holder of the media row: the artwork, the title and artist, and the previous, play/pause and
 * next buttons, whose clicks go to the row. The artwork shows in imageView (the row's icon view),
 * the play/pause state in image.
 */
public final class ImageHolder extends LauncherView {
    public final TextView title;
    public final TextView subtitle;
    public final ImageView image;
    public final ImageView imageView;
    public final ArtDrawable playDrawable;
    public final ArtDrawable pauseDrawable;
    /**
     * Nothing in this class reads or writes it; the code binding the row owns it.
     */
    public Job pendingJob;

    public ImageHolder(ActionHost host, HolderListener listener, ViewGroup parent) {
        super(host, listener, AppUtilsKt.inflateView(parent, R.layout.item_media, false, 2), true, false);
        this.title = this.titleView;
        this.subtitle = (TextView) this.itemView.findViewById(R.id.subtitleView);
        this.image = (ImageView) this.itemView.findViewById(R.id.image);
        this.imageView = this.iconView;
        // Built once per holder, so a change of play state swaps between the two without creating
        // new drawables.
        this.playDrawable = ArtDrawable.Factory.create(ArtDrawable.Companion, R.drawable.media_playing, host.context, 0.0f, 4);
        this.pauseDrawable = ArtDrawable.Factory.create(ArtDrawable.Companion, R.drawable.media_paused, host.context, 0.0f, 4);
        listener.setClickListener(this, this.itemView.findViewById(R.id.music_player_previous));
        listener.setClickListener(this, this.itemView.findViewById(R.id.music_player_play_pause));
        listener.setClickListener(this, this.itemView.findViewById(R.id.music_player_next));
    }

    public void setArtwork(Drawable artwork) {
        // Delegates to the base setIcon, so the artwork lands in the icon view that imageView
        // aliases.
        setIcon(artwork);
    }
}
