/*
 * Forwards eleven captured values, plus the composer, to TensorUtils.ProfileImage each time it
 * runs; nothing here inspects the values, and the second invoke argument is ignored.
 */
package app.compose.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.util.TensorUtils;

import d2.s_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import w2.u0_2;

public final class TextContentComposable implements Function2 {
    public final Modifier modifier;
    public final float elevation;
    public final String title;
    public final String subtitle;
    public final u0_2 textStyle;
    public final long color;
    /**
     * maxLines comes before minLines here and in the ProfileImage call; both are int, so values
     * given in the wrong order at a call site reach ProfileImage swapped with no type error.
     */
    public final int maxLines;
    public final int minLines;
    public final Function0 onClick;
    public final int changedFlags;
    public final int changedFlags2;
    public TextContentComposable(Modifier modifier2, float elevation, String title, String subtitle, u0_2 textStyle, long color, int maxLines, int minLines, Function0 onClick, int changedFlags, int changedFlags2) {
        this.modifier = modifier2;
        this.elevation = elevation;
        this.title = title;
        this.subtitle = subtitle;
        this.textStyle = textStyle;
        this.color = color;
        this.maxLines = maxLines;
        this.minLines = minLines;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public final Object invoke(Object composer, Object value1) {
        // changedFlags is sent with bit 0 set (2 becomes 3), while changedFlags2 is sent
        // unchanged.
        TensorUtils.ProfileImage(modifier, elevation, title, subtitle, textStyle, color, maxLines, minLines, onClick, (Composer) composer, s_2.n(changedFlags | 1), changedFlags2);
        return Unit.INSTANCE;
    }
}
