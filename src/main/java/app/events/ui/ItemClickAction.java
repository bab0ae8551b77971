/*
 * Binds a two-argument callback to one item and an index. On invoke, it reports that item to the
 * callback in a form chosen by caseIndex and returns Unit.INSTANCE.
 */
package app.events.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import com.quaranix.messenger.android.io.persistence.data.Community;
import com.quaranix.messenger.android.io.persistence.data.Page;

import app.timeline.tracking.Event;
import app.timeline.tracking.StatusOption;

import java.util.List;

public final class ItemClickAction implements Function0 {
    public final int caseIndex;
    public final Function2 callback;
    /**
     * Holds a List of StatusOption for case 0, a Community for case 1, a Page for case 2, and an
     * Event for any other caseIndex. A mismatch throws ClassCastException on invoke.
     */
    public final Object items;
    public final int index;

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (caseIndex) {
            case 0:
                List options = (List) this.items;
                Function2 onReactionSelected = this.callback;
                int index = this.index;
                // Calls get(index) twice and passes the label, then the value. index must lie
                // inside the list; for example, index 2 needs at least three options.
                onReactionSelected.invoke(((StatusOption) options.get(index)).getLabel(), ((StatusOption) options.get(index)).getValue());
                return unit;
            case 1:
                Community community = (Community) this.items;
                Function2 onUnfollowCommunity = this.callback;
                int index2 = this.index;
                // The id is passed first, then the index boxed to an Integer. Case 2 and the
                // default do the same with a Page id and an Event id.
                onUnfollowCommunity.invoke(community.id, index2);
                return unit;
            case 2:
                Page activity = (Page) this.items;
                Function2 onUnfollowActivity = this.callback;
                int index3 = this.index;
                onUnfollowActivity.invoke(activity.id, index3);
                return unit;
            default:
                Event member = (Event) this.items;
                Function2 onUnblockUser = this.callback;
                int index4 = this.index;
                onUnblockUser.invoke(member.getId(), index4);
                return unit;
        }
    }

    /**
     * The argument order is callback, item, index, then caseIndex.
     */
    public ItemClickAction(Function2 twoArgFunction, Object obj, int i, int i2) {
        this.caseIndex = i2;
        this.callback = twoArgFunction;
        this.items = obj;
        this.index = i;
    }
}
