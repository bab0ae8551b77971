/*
 * Holds the HomeActivity for use as both a HomeEventListener and a HomeActionListener, adding no
 * methods of its own.
 */
package app.callbacks2;

import app.listeners.HomeActionListener;
import app.listeners.HomeEventListener;

import com.quaranix.messenger.android.feature.home.HomeActivity;

public final class HomeActivityCallbacks implements HomeEventListener, HomeActionListener {
    public final HomeActivity activity;
    public HomeActivityCallbacks(HomeActivity activity) { this.activity = activity; }
}
