/*
 * Click listener that hands a fixed boolean to a callback: kind 0 passes true and any other kind
 * passes false.
 */
package app.setup;

import android.view.View;

import com.quaranix.messenger.android.views.ChatBoxView;

import app.channel.ChatEventHandler;
import kotlin.jvm.functions.Function1;

public final class BooleanClickListener implements View.OnClickListener {
    public final int kind;
    public final Function1 callback;

    /**
     * The ChatEventHandler is kept only as a Function1, so onClick can call invoke on it directly.
     */
    public BooleanClickListener(int kind, ChatEventHandler chatEventHandler) {
        this.kind = kind;
        this.callback = chatEventHandler;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Function1 function1 = this.callback;
        // The clicked view is ignored and only kind decides the value, e.g. kind 0 gives TRUE
        // while kind 1 or 7 gives FALSE.
        switch (kind) {
            case 0: {
                int i = ChatBoxView.DEFAULT_VALUE;
                function1.invoke(Boolean.TRUE);
                return;
            }
            default: {
                int i = ChatBoxView.DEFAULT_VALUE;
                function1.invoke(Boolean.FALSE);
                return;
            }
        }
    }
}
