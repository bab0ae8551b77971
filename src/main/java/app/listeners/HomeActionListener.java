package app.listeners;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import app.callbacks2.HomeActivityCallbacks;
import com.google.android.material.navigation.NavigationBarView;

/** The home screen's bottom navigation: picking the shown tab again scrolls it to its top. */
public interface HomeActionListener extends NavigationBarView.OnItemReselectedListener {
    @Override
    default void onNavigationItemReselected(@NonNull MenuItem item) {
        ((HomeActivityCallbacks) this).activity.activeFragment.scrollToTop();
    }
}
