package app.kudos.ui2;

import as.t0_2;

import app.theme.AppTypography;

import b2.v7_2;

import com.quaranix.winside.engage.android.R;

import d2.o3_2;

/**
 * Renders the submit label text from uiState. Its color depends on the boolean stored in
 * bodyState.
 */
public final class KudosButtonLabelLambda implements os.n_2 {

    public final boolean bodyState;
    public final o3_2 uiState;

    public KudosButtonLabelLambda(boolean z, o3_2 uiState) {
        this.bodyState = z;
        this.uiState = uiState;
    }

    @Override
    public final Object invoke(Object obj, Object num) {
        d2.n_2 composer = (d2.n_2) obj;
        d2.r_2 composerImpl;
        // When the lowest two bits of the integer argument equal 2 and A() returns true, only P()
        // is called and no text is produced.
        if ((((Number) num).intValue() & 3) == 2 && (composerImpl = (d2.r_2) composer).A()) {
            composerImpl.P();
        } else {
            String text = ((CreateKudosUiModel) this.uiState.getValue()).submitLabel;
            d2.r_2 groupComposer;
            long color;
            // true selects action_color and false selects disabled_text_color. Each branch passes
            // its own integer key to V.
            if (this.bodyState) {
                groupComposer = (d2.r_2) composer;
                groupComposer.V(-1777346843);
                color = com.bumptech.glide.d_2.I(R.color.action_color, groupComposer);
            } else {
                groupComposer = (d2.r_2) composer;
                groupComposer.V(-1777345509);
                color = com.bumptech.glide.d_2.I(R.color.disabled_text_color, groupComposer);
            }
            // Runs after either branch, so every V call above is followed by exactly one r(false).
            groupComposer.r(false);
            v7_2.b(text, null, color, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, AppTypography.note, composer, 0, 1572864, 65530);
        }
        return t0_2.a;
    }
}
