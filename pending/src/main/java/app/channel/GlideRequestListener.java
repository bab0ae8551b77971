/*
 * Handles Glide load results for a preview view: on success it sets the loaded object's Y to 3 and
 * adds a DrawableReadyAction to its t0 list, and on failure it logs the exception. Kind 0 expects
 * the view group to be a GifPreviewView, whose play button the action reveals; any other kind
 * expects an AttachmentWithPreview, whose preview status it reveals. Both onResourceReady and e
 * return false.
 */
package app.channel;

import android.view.ViewGroup;

import com.bumptech.glide.load.engine.GlideException;
import com.quaranix.messenger.android.views.AttachmentWithPreview;

import app.setup.GifPreviewView;

import java.util.ArrayList;

public final class GlideRequestListener implements ac.f_2 {
    public final int kind;
    public final ViewGroup viewGroup;

    public GlideRequestListener(ViewGroup viewGroup, int i) {
        this.kind = i;
        this.viewGroup = viewGroup;
    }

    // Plays the animation three times and reacts when it finishes.
    public final boolean onResourceReady(vb.c_2 gifDrawable) {
        boolean z;
        int i = this.kind;
        ViewGroup viewGroup = this.viewGroup;
        switch (i) {
            case 0:
                hz.c_2.a.f("onResourceReady");
                GifPreviewView gifPreviewView = (GifPreviewView) viewGroup;
                gifDrawable.Y = 3;
                DrawableReadyAction drawableReadyAction = new DrawableReadyAction(gifPreviewView, 0);
                // t0 is created lazily, so the first action finds no list and starts one; later
                // calls append to it.
                if (gifDrawable.t0 == null) {
                    gifDrawable.t0 = new ArrayList();
                }
                gifDrawable.t0.add(drawableReadyAction);
                z = false;
                break;
            default:
                hz.c_2.a.f("onResourceReady");
                AttachmentWithPreview attachmentWithPreview = (AttachmentWithPreview) viewGroup;
                gifDrawable.Y = 3;
                DrawableReadyAction drawableReadyAction2 = new DrawableReadyAction(attachmentWithPreview, 1);
                if (gifDrawable.t0 == null) {
                    gifDrawable.t0 = new ArrayList();
                }
                gifDrawable.t0.add(drawableReadyAction2);
                z = false;
                break;
        }
        return z;
    }

    /**
     * Both kinds log the same way; kind only matters on success.
     */
    @Override
    public final boolean e(GlideException glideException, bc.e_2 target) {
        switch (this.kind) {
            case 0:
                hz.c_2.a.e(glideException);
                break;
            default:
                hz.c_2.a.e(glideException);
                break;
        }
        return false;
    }

    /**
     * Success entry point: the first argument is cast to vb.c_2 and handed to onResourceReady,
     * whose result is dropped; the target, data source and flag are not used.
     */
    @Override
    public final void b(Object obj, Object obj2, bc.e_2 target, kb.a_2 dataSource, boolean z) {
        switch (this.kind) {
            case 0:
                onResourceReady((vb.c_2) obj);
                break;
            default:
                onResourceReady((vb.c_2) obj);
                break;
        }
    }
}
