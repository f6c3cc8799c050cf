package app.launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * An icon drawn at a fraction of the space given to it, for the media and glance buttons.
 */
public final class ArtDrawable extends ScaledDrawable {
    public static final Companion Companion = new Companion();

    public ArtDrawable(Drawable drawable, float scale) {
        super(drawable, scale);
    }

    public static final class Companion {
        public ArtDrawable fromDrawable(Drawable drawable, Context context, float scale) {
            return new ArtDrawable(drawable.mutate(), scale);
        }
    }

    public static final class Factory {
        /**
         * Mask bit 4 gives the scale its default, the whole space.
         */
        public static ArtDrawable create(Companion companion, int resId, Context context, float scale, int mask) {
            return companion.fromDrawable(context.getDrawable(resId), context, (mask & 4) != 0 ? 1f : scale);
        }
    }
}
