/*
 * Binds the document app screen: a LinearLayout root with a Toolbar and a FrameLayout container.
 * inflate creates the tree and passes its root to bind. bind fetches both children through
 * SettingsRequiredViews.require and stores them with the root in final fields.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_document_app.xml (only the views the code uses). */
public final class ActivityDocumentAppBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final FrameLayout fragmentContainer;

    private ActivityDocumentAppBinding(@NonNull LinearLayout rootView, Toolbar toolbar, FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDocumentAppBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the returned view is the layout root that bind
        // casts, not parent.
        View root = inflater.inflate(R.layout.activity_document_app, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDocumentAppBinding bind(@NonNull View rootView) {
        // Arguments go in constructor order, and each result fills the parameter at the same
        // position. The toolbar id must stay first and the container id second. The root must be a
        // LinearLayout.
        return new ActivityDocumentAppBinding((LinearLayout) rootView,
                SettingsRequiredViews.require(rootView, R.id.toolbar),
                SettingsRequiredViews.require(rootView, R.id.fragmentContainer));
    }
}
