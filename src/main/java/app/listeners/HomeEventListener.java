/*
 * Answers a bottom-navigation pick by showing the fragment of the home tab whose menu id matches
 * the picked item; the implementing object must be a HomeActivityCallbacks, whose activity
 * supplies the tabs and shows the fragment.
 */
package app.listeners;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import app.callbacks2.HomeActivityCallbacks;
import com.google.android.material.navigation.NavigationBarView;
import com.quaranix.messenger.android.feature.home.HomeActivity;
import home.HomeTab;

/** The home screen's bottom navigation: a picked tab shows its fragment. */
public interface HomeEventListener extends NavigationBarView.OnItemSelectedListener {
    @Override
    default boolean onNavigationItemSelected(@NonNull MenuItem item) {
        HomeActivity activity = ((HomeActivityCallbacks) this).activity;
        for (HomeTab tab : activity.getTabItems()) {
            // A matching tab without a fragment is skipped, so the search goes on to later tabs.
            if (tab.getTab().getMenuId() == item.getItemId() && tab.getFragment() != null) {
                activity.showFragment(tab.getFragment());
                return true;
            }
        }
        // Returning false tells the navigation bar not to mark the item as selected.
        return false;
    }
}
