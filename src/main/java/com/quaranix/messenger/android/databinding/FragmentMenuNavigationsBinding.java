/*
 * Binds the side menu: a scrolling root holding a profile header and seven navigation rows, each
 * handed to its own nested binding. Inflate creates the view tree and then delegates to bind, so
 * the nested bindings are built in one place. The rows all share one binding type, which lets
 * callers treat them alike but means the compiler cannot tell them apart.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/fragment_menu_navigations.xml (only the views the code uses). */
public final class FragmentMenuNavigationsBinding implements ViewBinding {

    @NonNull
    private final NestedScrollView rootView;

    /**
     * Nested binding for the included profile header, built from the child with id profile_header.
     */
    @NonNull
    public final MenuProfileHeaderBinding profileHeader;

    /**
     * Each row field from here on is a separate MenuNavigationItemBinding bound to its own
     * included item. The fields differ only by the id each was found under.
     */
    @NonNull
    public final MenuNavigationItemBinding pagesItem;

    @NonNull
    public final MenuNavigationItemBinding communitiesItem;

    @NonNull
    public final MenuNavigationItemBinding bookmarksItem;

    @NonNull
    public final MenuNavigationItemBinding eventsItem;

    @NonNull
    public final MenuNavigationItemBinding settingsItem;

    @NonNull
    public final MenuNavigationItemBinding aboutItem;

    @NonNull
    public final MenuNavigationItemBinding signOutItem;

    private FragmentMenuNavigationsBinding(@NonNull NestedScrollView rootView, MenuProfileHeaderBinding profileHeader, MenuNavigationItemBinding pagesItem, MenuNavigationItemBinding communitiesItem, MenuNavigationItemBinding bookmarksItem, MenuNavigationItemBinding eventsItem, MenuNavigationItemBinding settingsItem, MenuNavigationItemBinding aboutItem, MenuNavigationItemBinding signOutItem) {
        this.rootView = rootView;
        this.profileHeader = profileHeader;
        this.pagesItem = pagesItem;
        this.communitiesItem = communitiesItem;
        this.bookmarksItem = bookmarksItem;
        this.eventsItem = eventsItem;
        this.settingsItem = settingsItem;
        this.aboutItem = aboutItem;
        this.signOutItem = signOutItem;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMenuNavigationsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached and adds the view by hand only when asked. Parent must be non-null if
        // attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_menu_navigations, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMenuNavigationsBinding bind(@NonNull View rootView) {
        // The arguments are positional and seven of them share one type. Swapping two of these
        // lines would still compile and would silently hand one row's binding to another field,
        // for example signOutItem receiving the settings row.
        return new FragmentMenuNavigationsBinding((NestedScrollView) rootView,
                MenuProfileHeaderBinding.bind(rootView.findViewById(R.id.profile_header)),
                MenuNavigationItemBinding.bind(rootView.findViewById(R.id.pages_item)),
                MenuNavigationItemBinding.bind(rootView.findViewById(R.id.communities_item)),
                MenuNavigationItemBinding.bind(rootView.findViewById(R.id.bookmarks_item)),
                MenuNavigationItemBinding.bind(rootView.findViewById(R.id.events_item)),
                MenuNavigationItemBinding.bind(rootView.findViewById(R.id.settings_item)),
                MenuNavigationItemBinding.bind(rootView.findViewById(R.id.about_item)),
                MenuNavigationItemBinding.bind(rootView.findViewById(R.id.sign_out_item)));
    }
}
