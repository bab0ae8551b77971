/*
 * Captures the arguments of one events-list content call. When invoked with a composer and an
 * Integer, it passes them again to TensorUtils.EventsContent and returns t0_2.a.
 */
package app.events.ui;

import as.t0_2;

import com.quaranix.messenger.android.feature.events.EventListViewModel;

import app.util.TensorUtils;

public final class EventListContentLambda implements os.n_2 {
    public final EventListViewModel viewModel;
    public final boolean flag;
    public final os.n_2 onAction;
    public final os.o_2 onSelect;
    public final int flags;
    public final int defaultFlags;

    @Override
    public final Object invoke(Object arg1, Object arg2) {
        EventListViewModel viewModel = this.viewModel;
        boolean flag = this.flag;
        os.n_2 onAction = this.onAction;
        os.o_2 onSelect = this.onSelect;
        int i = this.defaultFlags;
        d2.n_2 composer = (d2.n_2) arg1;
        ((Integer) arg2).intValue();
        // flags gets bit 0 set and goes through d2.s_2.n, while defaultFlags is passed as is. The
        // constructor's i and i2 fill flags and defaultFlags in that order.
        TensorUtils.EventsContent(viewModel, flag, onAction, onSelect, composer, d2.s_2.n(this.flags | 1), i);
        return t0_2.a;
    }

    public EventListContentLambda(EventListViewModel viewModel, boolean flag, os.n_2 onAction, os.o_2 onSelect, int i, int i2) {
        this.viewModel = viewModel;
        this.flag = flag;
        this.onAction = onAction;
        this.onSelect = onSelect;
        this.flags = i;
        this.defaultFlags = i2;
    }
}
