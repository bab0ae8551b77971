package app.image.listeners;

import android.graphics.drawable.Drawable;

import ac.f_2;

import bc.e_2;

import com.bumptech.glide.load.engine.GlideException;
import com.quaranix.messenger.android.io.persistence.data.ImageSource;

import kb.a_2;

import vb.c_2;

/**
 * Sets the loaded flag on one ImageSource entry of bookmarkClick.images, identified by position.
 */
public final class ImageSourceRequestListener implements f_2 {
    public final int kind;
    public final BookmarkClick bookmarkClick;
    public final int position;

    /**
     * The constructor argument order is bookmarkClick, position, kind. The field order differs, so
     * the two int arguments are easy to swap by mistake.
     */
    public ImageSourceRequestListener(BookmarkClick bookmarkClick, int i, int i2) {
        this.kind = i2;
        this.bookmarkClick = bookmarkClick;
        this.position = i;
    }

    /**
     * Both kinds set the same flag. They differ only in the resource type they cast to: c_2 for
     * kind 0 and Drawable otherwise. A resource of the wrong type throws before the flag is set.
     */
    @Override
    public final void b(Object obj, Object obj2, e_2 target, a_2 dataSource, boolean z) {
        int i = this.kind;
        int position = this.position;
        BookmarkClick bookmarkClick = this.bookmarkClick;
        switch (i) {
            case 0: {
                // the cast checks the type of the loaded resource
                c_2 resource = (c_2) obj;
                ((ImageSource) bookmarkClick.images.get(position)).loaded = true;
                return;
            }
            // Every kind other than 0 expects a Drawable.
            default: {
                Drawable drawable = (Drawable) obj;
                ((ImageSource) bookmarkClick.images.get(position)).loaded = true;
                return;
            }
        }
    }

    /**
     * Returns false for every failure and never touches the loaded flag, so the entry keeps
     * whatever value it had.
     */
    @Override
    public final boolean e(GlideException obj, e_2 target) {
        return false;
    }
}
