/*
 * Replays one of three composable calls from stored values: variant 0 calls
 * ComposeFeedScreens.EventItem, variant 1 calls InstrumentUtils.ImageStrip, and any other variant
 * calls ComposeFeedScreens.TitledActionRow. The first constructor sets variant 0 and stores an
 * event, its index and two helpers. The second takes the variant and raw objects from its caller.
 * The two int fields change meaning by variant, so invoke reads them differently in each branch.
 */
package app.kudos.ui;

import as.t0_2;

import app.core.BaseUrlResolver;
import feed.ComposeFeedScreens;
import app.instrument.InstrumentUtils;
import app.timeline.tracking.Event;

import java.util.List;

public final class ComposeLambdaSwitchThree implements os.n_2 {

    // selects which composable invoke() renders
    public final int variant;

    public final Object first;

    /**
     * The event's index for variant 0. For other variants it is the value that gets bit 0 set
     * before d2.s_2.n, so 6 becomes 7.
     */
    public final int value;

    public final Object second;

    public final Object third;

    public final as.h_2 callback;

    /**
     * Gets bit 0 set for variant 0 only. Variants 1 and 2 forward it unchanged, as the last or the
     * second argument.
     */
    public final int flags;

    public ComposeLambdaSwitchThree(Event event, int index, ra.i_2 imageLoader, BaseUrlResolver baseUrlResolver, os.n_2 callback, int changed) {
        this.variant = 0;
        this.first = event;
        this.value = index;
        this.second = imageLoader;
        this.third = baseUrlResolver;
        this.callback = callback;
        this.flags = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int value = this.value;
        t0_2 unit = t0_2.a;
        int variant = this.variant;
        int flags = this.flags;
        as.h_2 callback = this.callback;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (variant) {
            case 0:
                ((Integer) changedObj).intValue();
                ComposeFeedScreens.EventItem((Event) first, value, (ra.i_2) second, (BaseUrlResolver) third, (os.n_2) callback, (d2.n_2) composerObj, d2.s_2.n(flags | 1));
                break;
            case 1:
                ((Integer) changedObj).intValue();
                InstrumentUtils.ImageStrip((List) first, (os.k_2) second, (os.k_2) third, (os.a_2) callback, (d2.n_2) composerObj, d2.s_2.n(value | 1), flags);
                break;
            default:
                ((Integer) changedObj).intValue();
                // TitledActionRow takes the two int values first, then the objects in reverse:
                // third as p2.r_2, second as String, then first and callback as os.a_2.
                ComposeFeedScreens.TitledActionRow(d2.s_2.n(value | 1), flags, (d2.n_2) composerObj, (p2.r_2) third, (String) second, (os.a_2) first, (os.a_2) callback);
                break;
        }
        return unit;
    }

    /**
     * Stored objects must match the chosen branch. Variant 1 needs a List, two os.k_2 and an
     * os.a_2. Other variants need an os.a_2 in first, a String in second and a p2.r_2 in third.
     */
    public ComposeLambdaSwitchThree(Object first, Object second, Object third, os.a_2 action, int value, int flags, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
        this.callback = action;
        this.value = value;
        this.flags = flags;
    }
}
