/*
 * Base for data bindings of layouts without variables: every ViewDataBinding hook does nothing or
 * reports nothing pending, so subclasses only add view fields.
 */
package com.quaranix.messenger.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/** A data binding whose layout declares no variables: there is nothing to rebind. */
public abstract class NoVariableBinding extends ViewDataBinding {

    protected NoVariableBinding(@NonNull View root) {
        // No binding component and zero observed local fields, since there is nothing to observe.
        super((Object) null, root, 0);
        // Tags the root with this binding so DataBindingUtil can find it from the view.
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returning false tells callers that no variable id is handled.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
