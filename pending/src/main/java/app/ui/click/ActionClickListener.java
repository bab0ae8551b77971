package app.ui.click;

import android.view.View;

import com.quaranix.messenger.android.feature.channel.ExpandableImageButtonLayout;
import com.quaranix.messenger.android.views.ChatBoxView;
import com.quaranix.messenger.android.views.ScrollToUnreadMessageView;

import os.Action0;

/**
 * kind picks which view class is read before the action runs. Every branch, including default for
 * any value other than 0 to 5, invokes action exactly once.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Action0 action;

    public ActionClickListener(int kind, Action0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                action.invoke();
                break;
            case 1: {
                // Reading the field forces class initialization.
                int init = ExpandableImageButtonLayout.CLASS_INIT;
                action.invoke();
                break;
            }
            case 2: {
                int init = ExpandableImageButtonLayout.CLASS_INIT;
                action.invoke();
                break;
            }
            case 3: {
                int init = ExpandableImageButtonLayout.CLASS_INIT;
                action.invoke();
                break;
            }
            case 4:
                action.invoke();
                break;
            case 5: {
                int init = ChatBoxView.CLASS_INIT;
                action.invoke();
                break;
            }
            default: {
                int init = ScrollToUnreadMessageView.CLASS_INIT;
                action.invoke();
                break;
            }
        }
    }
}
