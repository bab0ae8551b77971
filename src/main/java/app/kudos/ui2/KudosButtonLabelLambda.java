/*
 * Draws the submit label as text. The string is the submitLabel of the CreateKudosUiModel held in
 * uiState, and the color is action_color when bodyState is true or disabled_text_color when it is
 * false.
 */
package app.kudos.ui2;

import kotlin.Unit;

import app.theme.AppTypography;

import androidx.compose.runtime.Composer;
import app.compose.ui.ComposeJavaCalls;

import com.quaranix.winside.engage.android.R;

import androidx.compose.runtime.State;

public final class KudosButtonLabelLambda implements kotlin.jvm.functions.Function2 {

    public final boolean bodyState;
    public final State uiState;

    public KudosButtonLabelLambda(boolean z, State uiState) {
        this.bodyState = z;
        this.uiState = uiState;
    }

    @Override
    public final Object invoke(Object obj, Object num) {
        Composer composer = (Composer) obj;
        Composer composerImpl;
        // When the low two bits of the int argument equal 2 and the composer reports skipping,
        // skipToGroupEnd keeps the earlier output and no state is read. Other values redraw: 0
        // gives 0, and 3 gives 3.
        if ((((Number) num).intValue() & 3) == 2 && (composerImpl = composer).getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            String text = ((CreateKudosUiModel) this.uiState.getValue()).submitLabel;
            Composer groupComposer;
            long color;
            if (this.bodyState) {
                groupComposer = composer;
                groupComposer.startReplaceGroup(-1777346843);
                color = ComposeJavaCalls.colorResource(R.color.action_color, groupComposer, 0);
            } else {
                groupComposer = composer;
                groupComposer.startReplaceGroup(-1777345509);
                color = ComposeJavaCalls.colorResource(R.color.disabled_text_color, groupComposer, 0);
            }
            // Closes whichever replace group the branch above opened. Each branch opens exactly
            // one group with its own key, so the two colors are tracked as separate groups.
            groupComposer.endReplaceGroup();
            ComposeJavaCalls.text(text, color, AppTypography.note, composer, 0);
        }
        return Unit.INSTANCE;
    }
}
