/*
 * Gives the home screen typed access to its included toolbar. bind finds the toolbar's
 * LinearLayout root, which is either the given view itself or a view below it, and the private
 * constructor looks up each child by id under that root with findViewById. Sub-rows (actions,
 * search, search bar, connection bar, tabs) are wrapped in small holder classes. Several views are
 * exposed under two field names that point at the same object. inflate creates a fresh copy and
 * then goes through the same bind path.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.quaranix.winside.engage.android.R;

/**
 * View binding of res/layout/view_home_toolbar.xml. Bound from the home screen's content root (the
 * toolbar is included in activity_home), so the views are looked up below the given view. The code
 * names the title both {@code toolbarTitle} and {@code titleText}, its container both
 * {@code toolbarTitleContainer} and {@code titleContainer}.
 */
public final class ViewHomeToolbarBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ImageView toolbarLogo;
    @NonNull
    public final LinearLayout toolbarFeedsHeader;
    @NonNull
    public final LinearLayout toolbarTitleContainer;
    @NonNull
    public final LinearLayout titleContainer;
    @NonNull
    public final TextView toolbarTitle;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView textViewStartChatChannelList;
    @NonNull
    public final ImageView homeFragmentToolbarLoadingIndicator;
    /**
     * Each holder wraps a view found under the toolbar root, so screens reach, for example, the
     * search row's cancel button as toolbarForSearch.cancelButton.
     */
    @NonNull
    public final Actions toolbarActions;
    @NonNull
    public final Search toolbarForSearch;
    @NonNull
    public final ConnectionBar connectionBar;
    @NonNull
    public final Tabs tabsContainer;

    /** The action row below the toolbar. */
    public static final class Actions {
        @NonNull
        public final LinearLayout root;
        Actions(@NonNull LinearLayout root) { this.root = root; }
        @NonNull
        public LinearLayout getRoot() { return root; }
    }

    /** The search row with its cancel button. */
    public static final class Search {
        @NonNull
        public final LinearLayout root;
        @NonNull
        public final Button cancelButton;
        Search(@NonNull LinearLayout root, @NonNull Button cancelButton) {
            this.root = root;
            this.cancelButton = cancelButton;
        }
    }

    /** The search bar beside the toolbar's search field (the global search shows its icon). */
    public static final class SearchBar {
        @NonNull
        public final ImageView searchIcon;
        SearchBar(@NonNull ImageView searchIcon) { this.searchIcon = searchIcon; }
    }

    /** The connection state bar. */
    public static final class ConnectionBar {
        @NonNull
        public final LinearLayout connectionBarLayout;
        ConnectionBar(@NonNull LinearLayout connectionBarLayout) { this.connectionBarLayout = connectionBarLayout; }
    }

    /** The dashboard's tab row. */
    public static final class Tabs {
        @NonNull
        public final TabLayout tabs;
        Tabs(@NonNull TabLayout tabs) { this.tabs = tabs; }
    }

    /** The search field's text and the search bar (global search). */
    public final TextView toolbarSearchQuery;

    public final SearchBar searchBar;

    /**
     * Every lookup searches only the subtree of rootView. Views outside the included toolbar are
     * not found here, even when they sit on the same screen.
     */
    private ViewHomeToolbarBinding(@NonNull LinearLayout rootView) {
        this.toolbarSearchQuery = rootView.findViewById(R.id.toolbar_search_query);
        this.searchBar = new SearchBar(rootView.findViewById(R.id.search_icon));
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.toolbarLogo = rootView.findViewById(R.id.toolbar_logo);
        this.toolbarFeedsHeader = rootView.findViewById(R.id.toolbar_feeds_header);
        this.toolbarTitleContainer = rootView.findViewById(R.id.toolbar_title_container);
        // The alias reads the field assigned on the line above, so it must stay after that line.
        // Both names then refer to the same LinearLayout, and the same holds for titleText and
        // toolbarTitle.
        this.titleContainer = toolbarTitleContainer;
        this.toolbarTitle = rootView.findViewById(R.id.toolbar_title);
        this.titleText = toolbarTitle;
        this.textViewStartChatChannelList = rootView.findViewById(R.id.text_view_start_chat_channel_list);
        this.homeFragmentToolbarLoadingIndicator = rootView.findViewById(R.id.home_fragment_toolbar_loading_indicator);
        this.toolbarActions = new Actions(rootView.findViewById(R.id.toolbar_actions));
        // The cancel button is looked up below the whole toolbar root, not below the search row
        // that the holder wraps.
        this.toolbarForSearch = new Search(rootView.findViewById(R.id.toolbar_for_search),
                rootView.findViewById(R.id.cancel_button));
        this.connectionBar = new ConnectionBar(rootView.findViewById(R.id.connection_bar_layout));
        this.tabsContainer = new Tabs(rootView.findViewById(R.id.tabs));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewHomeToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false still lets the parent supply layout params. The view
        // is added afterwards only when asked, so attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.view_home_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Binds the toolbar at or below [rootView]. */
    @NonNull
    public static ViewHomeToolbarBinding bind(@NonNull View rootView) {
        // Called with activity_home's content root, whose id differs, bind searches for the
        // toolbar below it. Called with the toolbar's own root, bind uses that view as is.
        View toolbarRoot = rootView.getId() == R.id.view_home_toolbar ? rootView
                : rootView.findViewById(R.id.view_home_toolbar);
        // With no toolbar at or below rootView, binding stops with a NullPointerException whose
        // message carries the resource name of that id.
        if (toolbarRoot == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.view_home_toolbar));
        }
        // The cast assumes the toolbar's root is a LinearLayout; any other view type fails here
        // with ClassCastException.
        return new ViewHomeToolbarBinding((LinearLayout) toolbarRoot);
    }
}
