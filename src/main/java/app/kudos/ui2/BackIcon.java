/*
 * Compose content for the back arrow icon, drawn from the arrow drawable and described as Back.
 */
package app.kudos.ui2;

import app.compose.ComposeResources;

import androidx.compose.runtime.Composer;
import app.compose.ui.ComposeJavaCalls;

import com.quaranix.winside.engage.android.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BackIcon implements Function2 {
    public static final BackIcon INSTANCE = new BackIcon();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        Composer composerImpl;
        // Skip recomposition when nothing changed
        if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = composer).getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            // Unlike the attach icons, no colour resource is resolved here: 0L fills the colour
            // argument, and 12 rather than 4 is passed last.
            ComposeJavaCalls.icon(ComposeResources.painter(R.drawable.ic_arrow_back, composer, 6), "Back", null, 0L, composer, 48, 12);
        }
        return Unit.INSTANCE;
    }
}
