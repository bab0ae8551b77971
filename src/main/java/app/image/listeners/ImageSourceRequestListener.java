package app.image.listeners;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.engine.GlideException;
import com.quaranix.messenger.android.io.persistence.data.ImageSource;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * Sets the loaded flag on one ImageSource entry of bookmarkClick.imageList, identified by position.
 */
public final class ImageSourceRequestListener implements RequestListener {
    public final int kind;
    public final ImagePagerAdapter bookmarkClick;
    public final int position;

    /**
     * The constructor argument order is bookmarkClick, position, kind. The field order differs, so
     * the two int arguments are easy to swap by mistake.
     */
    public ImageSourceRequestListener(ImagePagerAdapter bookmarkClick, int i, int i2) {
        this.kind = i2;
        this.bookmarkClick = bookmarkClick;
        this.position = i;
    }

    /**
     * Both kinds set the same flag. They differ only in the resource type they cast to: a GifDrawable for
     * kind 0 and Drawable otherwise. A resource of the wrong type throws before the flag is set.
     */
    @Override
    public final boolean onResourceReady(Object obj, Object obj2, Target target, DataSource dataSource, boolean z) {
        int i = this.kind;
        int position = this.position;
        ImagePagerAdapter bookmarkClick = this.bookmarkClick;
        switch (i) {
            case 0: {
                // the cast checks the type of the loaded resource
                GifDrawable resource = (GifDrawable) obj;
                ((ImageSource) bookmarkClick.getImageList().get(position)).loaded = true;
                return false;
            }
            // Every kind other than 0 expects a Drawable.
            default: {
                Drawable drawable = (Drawable) obj;
                ((ImageSource) bookmarkClick.getImageList().get(position)).loaded = true;
                return false;
            }
        }
    }

    /**
     * Returns false for every failure and never touches the loaded flag, so the entry keeps
     * whatever value it had.
     */
    @Override
    public final boolean onLoadFailed(GlideException obj, Object model, Target target, boolean isFirstResource) {
        return false;
    }
}
