/*
 * Draws the drawable given at construction as an icon tinted with the white color resource and an
 * empty content description.
 */
package app.compose.ui;

import androidx.compose.runtime.Composer;

import app.layout.ComposeLayoutHelpers;


import com.quaranix.winside.engage.android.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TintedIconComposable implements Function2 {
    public final int drawableRes;
    public TintedIconComposable(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    @Override
    public final Object invoke(Object composer, Object value1) {
        Composer composerImpl;
        Composer composer2 = (Composer) composer;
        // Example: a flag of 2 with the composer skipping calls skipToGroupEnd and draws nothing;
        // a flag of 0 or 3 always draws.
        if ((((Number) value1).intValue() & 3) == 2 && (composerImpl = composer2).getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            ComposeJavaCalls.icon(ComposeLayoutHelpers.painterResource(
                    drawableRes, composer2, 0), "", null,
                    ComposeJavaCalls.colorResource(R.color.white, composer2, 0),
                    composer2, 48, 4);
        }
        return Unit.INSTANCE;
    }
}
