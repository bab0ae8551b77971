/*
 * Draws the kudos form's "more" icon from its drawable, with "More" as its description, when
 * invoked with a composer and a change mask.
 */
package app.kudos.ui2;

import androidx.compose.runtime.Composer;

import app.compose.ComposeResources;
import app.compose.ui.ComposeJavaCalls;

import com.quaranix.winside.engage.android.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The "more" icon among the kudos form's icons (IconComposables.moreContent), drawn as its siblings are. */
public final class MoreIcon implements Function2 {
    public static final MoreIcon INSTANCE = new MoreIcon();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // When the change mask's low two bits equal 2 and the composer is skipping, the group is
        // skipped and the icon stays as drawn.
        if ((((Number) changedArg).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            ComposeJavaCalls.icon(ComposeResources.painter(R.drawable.ic_more, composer, 6), "More", null, 0L, composer, 48, 12);
        }
        return Unit.INSTANCE;
    }
}
