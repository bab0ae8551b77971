/*
 * Draws an image by forwarding the captured source, loader, modifiers, scale, alpha, clip and
 * color filter to ComposeLayoutHelpers.ImageContent; the second invoke argument is unused.
 */
package app.compose.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.layout.ComposeLayoutHelpers;

import com.quaranix.messenger.android.io.persistence.data.ImageSource;

import d2.s_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import l3.n_2;

import ra.i_2;

import app.core.d0_2;

public final class ImageComposable implements Function2 {
    public final ImageSource imageSource;
    public final Modifier modifier;
    public final float alpha;
    public final int changedFlags2;
    public final int changedFlags;
    public final Modifier modifier2;
    public final boolean clip;
    public final d0_2 contentScale;
    public final n_2 colorFilter;
    public final i_2 imageLoader;

    /**
     * The ninth parameter, contentDescriptionRes, is stored in changedFlags2 and reaches
     * ImageContent with bit 0 set, while the tenth, changedFlags, is passed last unchanged; for
     * example, arguments 6 and 0 give flags 7 and 0.
     */
    public ImageComposable(ImageSource imageSource, i_2 imageLoader, Modifier modifier2, d0_2 contentScale, float alpha, boolean clip, n_2 colorFilter, Modifier modifier2_2, int contentDescriptionRes, int changedFlags) {
        this.imageSource = imageSource;
        this.imageLoader = imageLoader;
        this.modifier = modifier2;
        this.contentScale = contentScale;
        this.alpha = alpha;
        this.clip = clip;
        this.colorFilter = colorFilter;
        this.modifier2 = modifier2_2;
        this.changedFlags2 = contentDescriptionRes;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object value1) {
        // modifier is passed third and modifier2 eighth, matching the third and eighth constructor
        // parameters.
        ComposeLayoutHelpers.ImageContent(
                imageSource,
                imageLoader,
                modifier,
                contentScale,
                alpha,
                clip,
                colorFilter,
                modifier2,
                (Composer) composer,
                s_2.n(changedFlags2 | 1),
                changedFlags
        );
        return Unit.INSTANCE;
    }
}
