/*
 * On click, asks the StoryHeaderView to show the captured list with the captured expanded flag.
 * Both kind branches make the same call, so kind does not change the outcome.
 */
package app.setup;

import android.view.View;

import com.quaranix.messenger.android.views.StoryHeaderView;

import java.util.ArrayList;
import java.util.List;

public final class StoryHeaderActionListener implements View.OnClickListener {
    public final int kind;
    public final boolean expanded;
    public final List list;
    public final StoryHeaderView view;

    /**
     * The ArrayList reference is stored as given, so changes made to it after construction are
     * visible when the click happens.
     */
    public StoryHeaderActionListener(StoryHeaderView storyHeaderView, boolean expanded, ArrayList arrayList, int kind) {
        this.kind = kind;
        this.view = storyHeaderView;
        this.expanded = expanded;
        this.list = arrayList;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        boolean expanded = this.expanded;
        List list = this.list;
        StoryHeaderView storyHeaderView = this.view;
        switch (i) {
            case 0: {
                int defaultValue = StoryHeaderView.DEFAULT_VALUE;
                storyHeaderView.showList(list, expanded);
                break;
            }
            default: {
                int defaultValue = StoryHeaderView.DEFAULT_VALUE;
                storyHeaderView.showList(list, expanded);
                break;
            }
        }
    }
}
