/*
 * Replays one of three composable calls with stored arguments: variant 0 calls
 * CommunityUiKt.HomeSection, variant 1 calls ComposeLayoutHelpers.HomeSectionCard, and variant 2
 * calls ComposeFeedScreens.FeedList. The first constructor always sets variant 2 and fills the
 * slots with two lists, a state holder and a modifier. The second takes the variant from its
 * caller and fills them with a home section, two state flows and a listener. Several fields are
 * loosely typed so both layouts fit, and invoke casts them back per variant.
 */
package app.kudos.ui;

import as.t0_2;

import app.community.ui.CommunityUiKt;
import dashboard.HomeSection;
import feed.ComposeFeedScreens;
import state.ComposeLayoutHelpers;
import state.ComposeStateHolder;

import java.util.List;

import kotlinx.coroutines.flow.StateFlow;

public final class ComposeLambdaFlowScreen implements os.n_2 {

    // selects which composable invoke() renders
    public final int variant;

    public final Object first;

    public final Object second;

    public final os.a_2 firstAction;

    public final os.a_2 secondAction;

    public final os.a_2 thirdAction;

    public final Object state;

    /**
     * Holds an os.n_2 for variants 0 and 1, and an os.a_2 for variant 2.
     */
    public final as.h_2 callback;

    /**
     * Holds the os.k_2 listener for variants 0 and 1, and the p2.r_2 modifier for variant 2.
     */
    public final Object extra;

    public final int changed;

    /**
     * Sets variant 2, which invoke handles in its default branch.
     */
    public ComposeLambdaFlowScreen(List list, List otherList, os.a_2 firstAction, os.a_2 secondAction, os.a_2 thirdAction, ComposeStateHolder state, os.a_2 callback, p2.r_2 modifier, int changed) {
        this.variant = 2;
        this.first = list;
        this.second = otherList;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
        this.state = state;
        this.callback = callback;
        this.extra = modifier;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        t0_2 unit = t0_2.a;
        // Variants 0 and 1 pass the same arguments in the same order and differ only in the
        // target. Any value besides 0 and 1 renders FeedList.
        switch (this.variant) {
            case 0:
                ((Integer) changedObj).intValue();
                CommunityUiKt.HomeSection((HomeSection) this.first, (StateFlow) this.second, this.firstAction, this.secondAction, (os.n_2) this.callback, this.thirdAction, (os.k_2) this.extra, (StateFlow) this.state, (d2.n_2) composerObj, d2.s_2.n(this.changed | 1));
                break;
            case 1:
                ((Integer) changedObj).intValue();
                ComposeLayoutHelpers.HomeSectionCard((HomeSection) this.first, (StateFlow) this.second, this.firstAction, this.secondAction, (os.n_2) this.callback, this.thirdAction, (os.k_2) this.extra, (StateFlow) this.state, (d2.n_2) composerObj, d2.s_2.n(this.changed | 1));
                break;
            default:
                ((Integer) changedObj).intValue();
                ComposeFeedScreens.FeedList((List) this.first, (List) this.second, this.firstAction, this.secondAction, this.thirdAction, (ComposeStateHolder) this.state, (os.a_2) this.callback, (p2.r_2) this.extra, (d2.n_2) composerObj, d2.s_2.n(this.changed | 1));
                break;
        }
        return unit;
    }

    /**
     * The caller's variant must be 0 or 1. Any other value sends this HomeSection and these
     * StateFlows into the FeedList branch, whose List casts throw ClassCastException.
     * secondStateFlow is stored in the state field.
     */
    public ComposeLambdaFlowScreen(HomeSection homeSection, StateFlow stateFlow, os.a_2 firstAction, os.a_2 secondAction, os.n_2 callback, os.a_2 thirdAction, os.k_2 listener, StateFlow secondStateFlow, int changed, int variant) {
        this.variant = variant;
        this.first = homeSection;
        this.second = stateFlow;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.callback = callback;
        this.thirdAction = thirdAction;
        this.extra = listener;
        this.state = secondStateFlow;
        this.changed = changed;
    }
}
