/*
 * Draws a form value either as read-only text or, while enabled, as an editable field that is then
 * given focus. invoke receives the composer and an int flag; when the flag's low two bits equal 2
 * and the composer's A() check passes, P() is called and nothing is drawn. The enabled path builds
 * a modifier chain that ends in a focus binding to state, and a text style and color set from app
 * resources. It caches a value-change wrapper and a focus block in the composer, then runs the
 * focus block keyed on isEnabled.
 */
package app.compose.ui;

import androidx.compose.foundation.layout.FillElement;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.ui.Modifier;

import app.events.ui.ChannelEventsLambda;
import app.layout.ComposeLayoutHelpers;
import app.setup.DelegatingLambda;

import b2.a8_2;
import b2.b8_2;
import b2.i7_2;
import b2.k1_2;
import b2.v7_2;
import b2.z6_2;

import b4.d0_2;

import com.quaranix.winside.engage.android.R;

import d2.s0_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import u2.p_2;

import w3.k0_2;

/** While enabled shows a text field that takes focus; otherwise shows the value as plain text. */
public final class EditableFieldComposable implements Function2 {
    public final boolean isEnabled;
    public final Modifier modifier;
    public final p_2 state;
    public final String label;
    public final Function1 onValueChange;
    public final String value;
    public final String placeholder;
    public EditableFieldComposable(boolean isEnabled, Modifier modifier, p_2 state, String label, Function1 onValueChange, String value, String placeholder) {
        this.isEnabled = isEnabled;
        this.modifier = modifier;
        this.state = state;
        this.label = label;
        this.onValueChange = onValueChange;
        this.value = value;
        this.placeholder = placeholder;
    }

    @Override
    public final Object invoke(Object composer, Object value1) {
        ComposerImpl composerImpl;
        Composer composer2 = (Composer) composer;
        // Example: a flag of 6 has low bits 2, so A() is consulted; a flag of 7 has low bits 3 and
        // goes straight to drawing.
        if ((((Number) value1).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer2).A()) {
            composerImpl.P();
        } else {
            if (!isEnabled) {
                ComposerImpl composerImpl2 = (ComposerImpl) composer2;
                composerImpl2.V(-1406544393);
                FillElement fillElement = androidx.compose.foundation.layout.c_2.a;
                // The read-only text takes its style from the e field of the value that l returns
                // for b8_2.b.
                k0_2 textStyle = ((a8_2) composerImpl2.l(b8_2.b)).e;
                v7_2.b(value, fillElement, 0L, 0L, null, null, null, 0L, null, new h4.i_2(5), 0L, 2, false, 1, 0, null, textStyle, composerImpl2, 48, 3120, 54780);
                composerImpl2.r(false);
            } else {
                ComposerImpl composerImpl3 = (ComposerImpl) composer2;
                composerImpl3.V(-1407707017);
                // The modifier chain is built in a fixed order: this.modifier wrapped by
                // foundation c_2.a, then fill, then the focus binding to state, which is applied
                // last.
                Modifier modifier = androidx.compose.foundation.c_2.a(null, this.modifier, true);
                FillElement fillElement2 = androidx.compose.foundation.layout.c_2.a;
                Modifier modifier2 = modifier.then(fillElement2);
                p_2 editableState = state;
                Modifier modifier3 = androidx.compose.ui.focus.a_2.k(modifier2, editableState);
                // Field text uses the black text color resource and font size 17.
                k0_2 scope = new k0_2(com.bumptech.glide.d_2.I(R.color.text_color_black, composer2),
                        ComposeLayoutHelpers.fontSize(17), d0_2.Z,
                        null, null, 0L, 0, 0L, 16777208);
                z6_2 textFieldDefaults = z6_2.a;
                // Colors come from five resource lookups, in the order black, white, action color,
                // white, white.
                k1_2 textFieldColors = z6_2.e(
                        com.bumptech.glide.d_2.I(R.color.text_color_black, composer2),
                        com.bumptech.glide.d_2.I(R.color.white, composer2),
                        com.bumptech.glide.d_2.I(R.color.action_color, composer2),
                        com.bumptech.glide.d_2.I(R.color.white, composer2),
                        com.bumptech.glide.d_2.I(R.color.white, composer2),
                        composerImpl3, 2097042);
                String text = this.label;
                composerImpl3.V(-1292313036);
                Function1 onValueChange = this.onValueChange;
                // A new DelegatingLambda is made only when g reports a change for onValueChange or
                // K returns the m_2.e marker; otherwise the earlier object from K is reused
                // instead of allocating on every pass.
                boolean changed3 = composerImpl3.g(onValueChange);
                Object rememberedValue3 = composerImpl3.K();
                Object obj2 = d2.m_2.e;
                if (changed3 || rememberedValue3 == obj2) {
                    rememberedValue3 = new DelegatingLambda(1, onValueChange);
                    composerImpl3.f0(rememberedValue3);
                }
                Function1 function1 = (Function1) rememberedValue3;
                composerImpl3.r(false);
                // The field gets label as its first argument and onValueChange through the cached
                // wrapper; placeholder reaches it only inside the ChannelEventsLambda content
                // block.
                i7_2.a(
                        text,
                        function1,
                        modifier3,
                        false,
                        false,
                        scope,
                        null,
                        l2.h_2.b(-1752959254,
                                new ChannelEventsLambda(placeholder, 3), composerImpl3),
                        null,
                        null,
                        false,
                        null,
                        null,
                        null,
                        false,
                        0,
                        0,
                        null,
                        null,
                        textFieldColors,
                        composerImpl3,
                        12582912,
                        0,
                        524120
                );
                composerImpl3.V(-1292300686);
                // Same caching pattern keyed on editableState: the RefreshSuspendLambda, which
                // hands state to ComposeJavaCalls.requestFocus, is rebuilt only when g reports a
                // change or K returns the marker.
                boolean changed4 = composerImpl3.g(editableState);
                Object rememberedValue4 = composerImpl3.K();
                if (changed4 || rememberedValue4 == obj2) {
                    rememberedValue4 = new RefreshSuspendLambda(editableState, null);
                    composerImpl3.f0(rememberedValue4);
                }
                Function2 function2 = (Function2) rememberedValue4;
                composerImpl3.r(false);
                // isEnabled is true on this path, so the key handed to s0_2.e along with the focus
                // block does not change while the field stays enabled.
                s0_2.e(Boolean.valueOf(isEnabled), function2, composerImpl3);
                // Pairs with the V(-1407707017) call at the start of this branch; each branch ends
                // with as many r(false) calls as it made V calls.
                composerImpl3.r(false);
            }
        }
        return Unit.INSTANCE;
    }
}
