/*
 * Runs a view update once a drawable is ready, chosen by kind: 0 shows a GifPreviewView's play
 * button, 1 shows an AttachmentWithPreview's preview status, and any other kind hands the drawable
 * and a TintableView's tint list to b5.a_2.h.
 */
package app.channel;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.setup.GifPreviewView;
import app.widget.TintableView;
import com.quaranix.messenger.android.views.AttachmentWithPreview;

public final class DrawableReadyAction extends t9.c_2 {
    public final int kind;
    public final View view;

    public DrawableReadyAction(View view, int i) {
        this.kind = i;
        this.view = view;
    }

    @Override
    public final void a(Drawable drawable) {
        int i = this.kind;
        View view = this.view;
        // The view must be of the class its kind casts to, or ClassCastException is thrown.
        switch (i) {
            case 0:
                ((GifPreviewView) view).getGifPlayButton().setVisibility(0);
                return;
            case 1:
                ((AttachmentWithPreview) view).getBinding().previewStatus.setVisibility(0);
                return;
            default:
                // With no tint list the drawable is left as it is.
                ColorStateList colorStateList = ((TintableView) view).tintList;
                if (colorStateList != null) {
                    b5.a_2.h(drawable, colorStateList);
                    return;
                }
                return;
        }
    }
}
