/*
 * Invoked with a String, it sets that text as the content description of one bottom navigation
 * menu item, chosen by the index fixed at construction.
 */
package app.callbacks2;

import android.view.MenuItem;

import com.quaranix.messenger.android.databinding.ActivityHomeBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Sets the content description of the bottom navigation item with id 100 + index (104 for any other index). */
public final class MenuDescriptionSetter implements Function1<Object, Unit> {
    public final int index;
    public final ActivityHomeBinding binding;
    public MenuDescriptionSetter(ActivityHomeBinding binding, int index) {
        this.index = index;
        this.binding = binding;
    }

    @Override
    public final Unit invoke(Object value) {
        // A non-String argument throws ClassCastException here; null is passed on to
        // setContentDescription.
        String description = (String) value;
        MenuItem mi;
        // Indexes 0 to 3 pick items 100 to 103, so index 2 looks up 102; any other value,
        // including 4 and negatives, picks 104.
        switch (index) {
            case 0:
                mi = binding.bottomNavigation.getMenu()
                        .findItem(100);
                // If the menu has no item with that id, the description is dropped without error;
                // every branch below follows the same rule.
                if (mi != null) mi.setContentDescription(description);
                break;
            case 1:
                mi = binding.bottomNavigation.getMenu()
                        .findItem(101);
                if (mi != null) mi.setContentDescription(description);
                break;
            case 2:
                mi = binding.bottomNavigation.getMenu()
                        .findItem(102);
                if (mi != null) mi.setContentDescription(description);
                break;
            case 3:
                mi = binding.bottomNavigation.getMenu()
                        .findItem(103);
                if (mi != null) mi.setContentDescription(description);
                break;
            default:
                mi = binding.bottomNavigation.getMenu()
                        .findItem(104);
                if (mi != null) mi.setContentDescription(description);
                break;
        }
        return Unit.INSTANCE;
    }
}
