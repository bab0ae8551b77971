package com.quaranix.messenger.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.quaranix.messenger.android.feature.apps.wikis.WikiAppViewModel;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/fragment_wiki_app.xml: the wiki app's article list under its pull-to-refresh, and the empty list's text. */
public final class FragmentWikiAppBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final RecyclerView recyclerView;

    /** The empty list's text (the view model's article-not-available text). */
    @NonNull
    public final android.widget.TextView emptyTextView;

    /** The bound screen's view model and the owner its data follows (set by the screen). */
    @Nullable
    public WikiAppViewModel viewModel;

    @Nullable
    public LifecycleOwner lifecycleOwner;

    private FragmentWikiAppBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
        this.emptyTextView = rootView.findViewById(R.id.emptyTextView);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWikiAppBinding bind(@NonNull View view) {
        return new FragmentWikiAppBinding(view);
    }
}
