/*
 * Stores the arguments for one of two home-section composables and replays them when invoked:
 * variant 0 calls ComposeThemeHelpers.HomeSectionPanel and variant 1 calls
 * ComposeFeedScreens.HomeSectionFeed. Both constructors fill the same fields. The loosely typed
 * field extra holds a second callback or a third action, depending on which constructor ran, and
 * invoke casts it to match. changed is passed with bit 0 set, while defaults is forwarded as
 * given.
 */
package app.kudos.ui;

import as.t0_2;

import dashboard.HomeSection;
import feed.ComposeFeedScreens;
import theme.ComposeThemeHelpers;

import kotlinx.coroutines.flow.StateFlow;

public final class ComposeLambdaFlowPair implements os.n_2 {

    // selects which composable invoke() renders
    public final int variant;

    public final StateFlow stateFlow;

    public final HomeSection homeSection;

    public final StateFlow secondStateFlow;

    public final os.a_2 firstAction;

    public final os.a_2 secondAction;

    public final os.n_2 callback;

    /**
     * Typed as as.h_2 so it can hold either constructor's last callable argument. The cast in
     * invoke must match the variant its constructor set.
     */
    public final as.h_2 extra;

    public final int changed;

    /**
     * Forwarded as the final argument without the bit change applied to changed.
     */
    public final int defaults;

    /**
     * Variant 0: the seventh parameter goes into extra and is cast back to os.n_2 for
     * HomeSectionPanel.
     */
    public ComposeLambdaFlowPair(StateFlow stateFlow, HomeSection homeSection, StateFlow secondStateFlow, os.a_2 firstAction, os.a_2 secondAction, os.n_2 callback, os.n_2 secondCallback, int changed, int defaults) {
        this.variant = 0;
        this.stateFlow = stateFlow;
        this.homeSection = homeSection;
        this.secondStateFlow = secondStateFlow;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.callback = callback;
        this.extra = secondCallback;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        t0_2 unit = t0_2.a;
        int variant = this.variant;
        StateFlow stateFlow = this.stateFlow;
        HomeSection homeSection = this.homeSection;
        StateFlow secondStateFlow = this.secondStateFlow;
        os.a_2 firstAction = this.firstAction;
        os.a_2 secondAction = this.secondAction;
        as.h_2 extra = this.extra;
        int changed = this.changed;
        int defaults = this.defaults;
        switch (variant) {
            case 0:
                ((Integer) changedObj).intValue();
                // Argument order here is firstAction, secondAction, callback, then extra, matching
                // the variant 0 constructor.
                ComposeThemeHelpers.HomeSectionPanel(stateFlow, homeSection, secondStateFlow, firstAction, secondAction, this.callback, (os.n_2) extra, (d2.n_2) composerObj, d2.s_2.n(changed | 1), defaults);
                break;
            default:
                ((Integer) changedObj).intValue();
                // HomeSectionFeed takes callback before secondAction, the reverse of
                // HomeSectionPanel, and receives extra as an os.a_2.
                ComposeFeedScreens.HomeSectionFeed(stateFlow, homeSection, secondStateFlow, firstAction, this.callback, secondAction, (os.a_2) extra, (d2.n_2) composerObj, d2.s_2.n(changed | 1), defaults);
                break;
        }
        return unit;
    }

    /**
     * Variant 1: parameters arrive as firstAction, callback, secondAction and thirdAction,
     * matching HomeSectionFeed's order, and thirdAction is kept in extra.
     */
    public ComposeLambdaFlowPair(StateFlow stateFlow, HomeSection homeSection, StateFlow secondStateFlow, os.a_2 firstAction, os.n_2 callback, os.a_2 secondAction, os.a_2 thirdAction, int changed, int defaults) {
        this.variant = 1;
        this.stateFlow = stateFlow;
        this.homeSection = homeSection;
        this.secondStateFlow = secondStateFlow;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.callback = callback;
        this.extra = thirdAction;
        this.changed = changed;
        this.defaults = defaults;
    }
}
