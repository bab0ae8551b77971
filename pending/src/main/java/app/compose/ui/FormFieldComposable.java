/*
 * Replays ComposeRowHelpers.FormField with a fixed set of captured arguments each time it is
 * invoked with a composer; the second invoke argument is not read.
 */
package app.compose.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.form.ComposeRowHelpers;

import d2.s_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import u2.p_2;

public final class FormFieldComposable implements Function2 {
    public final Modifier modifier;
    public final p_2 state;
    public final String labelPrimary;
    public final boolean showIcon;
    public final String labelSecondary;
    public final String title;
    public final Function1 onValueChange;
    /**
     * Passed to FormField in the slot after onValueChange and ahead of secondaryAction and
     * tertiaryAction; the three Function0 values keep this order.
     */
    public final Function0 processedContacts;
    public final Function0 secondaryAction;
    public final Function0 tertiaryAction;
    /**
     * changedFlags reaches FormField with bit 0 forced on (8 becomes 9, 9 stays 9), while
     * changedFlags2 goes through unchanged.
     */
    public final int changedFlags;
    public final int changedFlags2;
    public FormFieldComposable(Modifier modifier, p_2 state, String labelPrimary, boolean showIcon, String labelSecondary, String title, Function1 onValueChange, Function0 processedContacts, Function0 secondaryAction, Function0 tertiaryAction, int changedFlags, int changedFlags2) {
        this.modifier = modifier;
        this.state = state;
        this.labelPrimary = labelPrimary;
        this.showIcon = showIcon;
        this.labelSecondary = labelSecondary;
        this.title = title;
        this.onValueChange = onValueChange;
        this.processedContacts = processedContacts;
        this.secondaryAction = secondaryAction;
        this.tertiaryAction = tertiaryAction;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public final Object invoke(Object composer, Object value1) {
        // The argument order matches the constructor's parameter order one for one, so a new
        // FormField parameter needs a field and a constructor parameter at the same position.
        ComposeRowHelpers.FormField(
                modifier,
                state,
                labelPrimary,
                showIcon,
                labelSecondary,
                title,
                onValueChange,
                processedContacts,
                secondaryAction,
                tertiaryAction,
                (Composer) composer,
                s_2.n(changedFlags | 1),
                changedFlags2
        );
        return Unit.INSTANCE;
    }
}
