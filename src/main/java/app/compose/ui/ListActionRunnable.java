/*
 * Deferred call that hands the stored list and a fixed position to a two-argument action and
 * returns Unit; the position depends only on index.
 */
package app.compose.ui;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/** Calls the action with the list and a position chosen by {@code index}. */
public final class ListActionRunnable implements Function0 {
    public final int index;
    public final Function2 action;
    public final List items;
    public ListActionRunnable(int index, List items, Function2 action) {
        this.index = index;
        this.action = action;
        this.items = items;
    }

    @Override
    public final Object invoke() {
        Integer i = 1;
        Integer i2 = 0;
        Unit unit = Unit.INSTANCE;
        // Index to position: 0, 1 and 5 give 0; 2 gives 1; 3 gives 2; 4 gives 3; any other index,
        // including negatives, gives 1. For example, index 4 calls action with the list and 3.
        switch (this.index) {
            case 0:
                action.invoke(items, i2);
                return unit;
            case 1:
                action.invoke(items, i2);
                return unit;
            case 2:
                action.invoke(items, i);
                return unit;
            case 3:
                action.invoke(items, 2);
                return unit;
            case 4:
                action.invoke(items, 3);
                return unit;
            case 5:
                action.invoke(items, i2);
                return unit;
            default:
                action.invoke(items, i);
                return unit;
        }
    }
}
