/*
 * Wraps the inflated reactions layout for view binding. inflate always inflates the layout
 * detached and adds its root to the parent only when asked. bind wraps whatever view it is given
 * without checking it.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/**
 * View binding of res/layout/reactions.xml; it binds only the root, as the code looks its views up by id.
 */
public final class ReactionsBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    private ReactionsBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ReactionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached and adding afterwards keeps the layout's own root as the binding's
        // root; with attachToParent true, parent must not be null.
        View root = inflater.inflate(R.layout.reactions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReactionsBinding bind(@NonNull View view) {
        return new ReactionsBinding(view);
    }
}
