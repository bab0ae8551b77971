/*
 * Composable body for the file attachment icon: it loads the outlined files drawable and tints it
 * with the action colour.
 */
package app.kudos.ui2;

import app.compose.ComposeResources;

import androidx.compose.runtime.Composer;
import app.compose.ui.ComposeJavaCalls;

import com.quaranix.winside.engage.android.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AttachFileIcon implements Function2 {
    public static final AttachFileIcon INSTANCE = new AttachFileIcon();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        Composer composerImpl;
        // Changed flags whose low two bits are 2, with a composer that reports it may skip, reuse
        // the earlier output. Any other flag value redraws the icon.
        if ((((Number) changedArg).intValue() & 3) == 2 && (composerImpl = composer).getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            ComposeJavaCalls.icon(ComposeResources.painter(R.drawable.ic_files_outlined, composer, 6), "Attach File", null,
                    ComposeJavaCalls.colorResource(R.color.action_color, composer, 0), composer, 48, 4);
        }
        return Unit.INSTANCE;
    }
}
