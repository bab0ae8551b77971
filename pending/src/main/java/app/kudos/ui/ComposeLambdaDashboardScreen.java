/*
 * Captures the arguments of one of two screen calls so invoke can replay them later. The first
 * constructor sets variant 0 and stores the inputs for ComposeScreenHost.DashboardScreen. The
 * second sets variant 1 and stores the inputs for ColumnIndexes.ItemList. Both share five loosely
 * typed slots plus flag and changed, and invoke casts each slot back to the type its constructor
 * stored. Only the constructor that ran decides which set of casts is valid.
 */
package app.kudos.ui;

import as.t0_2;

import com.quaranix.messenger.android.feature.home.dashboard.DashboardViewModel;

import app.core.BaseUrlResolver;
import database.ColumnIndexes;
import screens.ComposeScreenHost;
import app.timeline.PermissionsCallback;

import java.util.List;

public final class ComposeLambdaDashboardScreen implements os.n_2 {

    // 0 renders the dashboard screen, 1 the item list
    public final int variant;

    public final Object first;

    public final Object second;

    public final Object third;

    public final Object fourth;

    public final Object fifth;

    public final boolean flag;

    public final int changed;

    /**
     * Slots do not follow parameter order: callback goes to fourth and secondAction to second.
     * Invoke relies on this when it passes fourth as the second argument of DashboardScreen.
     */
    public ComposeLambdaDashboardScreen(os.a_2 action, os.n_2 callback, os.a_2 secondAction, os.a_2 thirdAction, DashboardViewModel dashboardViewModel, boolean flag, int changed) {
        this.variant = 0;
        this.first = action;
        this.second = secondAction;
        this.third = thirdAction;
        this.fourth = callback;
        this.fifth = dashboardViewModel;
        this.flag = flag;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        t0_2 unit = t0_2.a;
        int variant = this.variant;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        Object fifth = this.fifth;
        int changed = this.changed;
        // Only 0 and 1 are ever stored, so the default branch always means ItemList.
        switch (variant) {
            case 0:
                ((Integer) changedObj).intValue();
                // changed | 1 turns, for example, 2 into 3 before d2.s_2.n receives it.
                ComposeScreenHost.DashboardScreen((os.a_2) first, (os.n_2) fourth, (os.a_2) second, (os.a_2) third, (DashboardViewModel) fifth, this.flag, (d2.n_2) composerObj, d2.s_2.n(changed | 1));
                break;
            default:
                ((Integer) changedObj).intValue();
                ColumnIndexes.ItemList((List) first, (ra.i_2) second, (BaseUrlResolver) third, (PermissionsCallback) fourth, (d2.i1_2) fifth, this.flag, (d2.n_2) composerObj, d2.s_2.n(changed | 1));
                break;
        }
        return unit;
    }

    /**
     * Unlike the first constructor, each argument lands in the slot of the same position, which
     * matches the argument order of ItemList.
     */
    public ComposeLambdaDashboardScreen(List list, ra.i_2 imageLoader, BaseUrlResolver baseUrlResolver, PermissionsCallback permissionsCallback, d2.i1_2 state, boolean flag, int changed) {
        this.variant = 1;
        this.first = list;
        this.second = imageLoader;
        this.third = baseUrlResolver;
        this.fourth = permissionsCallback;
        this.fifth = state;
        this.flag = flag;
        this.changed = changed;
    }
}
