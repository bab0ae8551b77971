/*
 * Re-invokes one of two composables with captured arguments, so the pair can be passed around as a
 * function of the composer and a second value that is ignored. The constructor used fixes type:
 * the Modifier constructor sets 0 and routes to ComposeScreenHost.Screen, and the AlertDialogState
 * constructor sets 1 and routes to ApiUtils.bind.
 */
package app.compose.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.api.ApiUtils;
import app.dialog.AlertDialogState;
import app.screen.ComposeScreenHost;

import d2.s_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Recomposition lambda for two composables; {@code type} selects which one is called. */
public final class DispatchComposable implements Function2 {
    public final int type;
    /**
     * Cast back according to type in invoke; the constructors keep the pairing, Modifier with 0
     * and AlertDialogState with 1.
     */
    public final Object receiver;
    public final Function0 onClick;
    public final int drawableRes;
    public final int changedFlags;
    public final int changedFlags2;

    public DispatchComposable(Modifier modifier2, Function0 onClick, int drawableRes, int changedFlags, int changedFlags2) {
        this.type = 0;
        this.receiver = modifier2;
        this.onClick = onClick;
        this.drawableRes = drawableRes;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    public DispatchComposable(AlertDialogState alertDialogState, int drawableRes, Function0 onClick, int changedFlags, int changedFlags2) {
        this.type = 1;
        this.receiver = alertDialogState;
        this.drawableRes = drawableRes;
        this.onClick = onClick;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public final Object invoke(Object composer, Object value1) {
        // Any type other than 0 takes the default branch, though the constructors only ever set 0
        // or 1.
        switch (type) {
            case 0:
                // changedFlags is passed with bit 0 set, e.g. 4 becomes 5, while changedFlags2 is
                // passed unchanged; the ApiUtils branch treats both flags the same way.
                ComposeScreenHost.Screen((Modifier) receiver,
                        onClick,
                        drawableRes,
                        (Composer) composer,
                        s_2.n(changedFlags | 1),
                        changedFlags2);
                break;
            default:
                ApiUtils.bind((AlertDialogState) receiver, drawableRes, onClick,
                        (Composer) composer,
                        s_2.n(changedFlags | 1),
                        changedFlags2);
                break;
        }
        return Unit.INSTANCE;
    }
}
