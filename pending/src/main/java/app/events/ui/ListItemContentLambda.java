package app.events.ui;

import as.t0_2;

import b2.d3_2;
import b2.v7_2;

import layouts.ComposeLayoutHelpers;

import app.timeline.tracking.StatusOption;

import java.util.List;

public final class ListItemContentLambda implements os.n_2 {
    public final int caseIndex;
    public final List items;
    public final int index;

    /**
     * Draws the item at index: case 0 with d3_2.a using its icon and label, any other case with
     * v7_2.b using its label. index must be valid for items.
     */
    public final void content(d2.n_2 composer, int changed) {
        switch (caseIndex) {
            case 0:
                // When the low two bits of changed are 2 and A() returns true, P() is called and
                // nothing is drawn. For example, changed 6 gives 6 & 3 = 2.
                if ((changed & 3) == 2) {
                    d2.r_2 composerImpl = (d2.r_2) composer;
                    if (composerImpl.A()) {
                        composerImpl.P();
                        return;
                    }
                }
                d3_2.a(ComposeLayoutHelpers.resolveIcon(((StatusOption) this.items.get(this.index)).icon, composer, 0), ((StatusOption) this.items.get(this.index)).label,
                        androidx.compose.foundation.layout.c_2.f(p2.o_2.b, 25), w2.v_2.b, composer, 3456, 0);
                return;
            default:
                if ((changed & 3) == 2) {
                    d2.r_2 composerImpl2 = (d2.r_2) composer;
                    if (composerImpl2.A()) {
                        composerImpl2.P();
                        return;
                    }
                }
                v7_2.b(((StatusOption) this.items.get(this.index)).label, null, 0L, 0L, null, b4.d0_2.Z, null, 0L, null, null, 0L, 0, false, 0,
                        0, null, null, composer, 196608, 0, 131038);
                return;
        }
    }

    @Override
    public final Object invoke(Object composer, Object objArg1) {
        t0_2 unit = t0_2.a;
        switch (caseIndex) {
            case 0:
                // objArg1 may be any Number, and its int value becomes changed. Both branches do
                // the same.
                content((d2.n_2) composer, ((Number) objArg1).intValue());
                return unit;
            default:
                content((d2.n_2) composer, ((Number) objArg1).intValue());
                return unit;
        }
    }

    /**
     * Argument order is index, caseIndex, then the list.
     */
    public ListItemContentLambda(int i, int i2, List list) {
        this.caseIndex = i2;
        this.items = list;
        this.index = i;
    }
}
