package app.kudos.ui2;

import app.compose.ComposeResources;

import b2.d3_2;

import com.quaranix.winside.engage.android.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AttachGalleryIcon implements Function2 {
    public static final AttachGalleryIcon INSTANCE = new AttachGalleryIcon();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        d2.n_2 composer = (d2.n_2) composerArg;
        d2.r_2 composerImpl;
        // Same skip check as BackIcon: the low two bits must equal 2 and the composer check must
        // pass.
        if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = (d2.r_2) composer).A()) {
            composerImpl.P();
        } else {
            // Tinted with the action colour resource, as are the camera and file icons.
            d3_2.a(ComposeResources.painter(R.drawable.ic_gallery_outlined, composer, 6), "Attach Image", null,
                    com.bumptech.glide.d_2.I(R.color.action_color, composer), composer, 48, 4);
        }
        return Unit.INSTANCE;
    }
}
