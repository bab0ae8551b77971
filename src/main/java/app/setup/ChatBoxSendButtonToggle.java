/*
 * Enables or disables a ChatBoxView's send button when invoked. Kind 0 enables it with the
 * background chosen by ChatBoxUtils, and any other kind disables it. Returns Unit.
 */
package app.setup;

import com.quaranix.messenger.android.views.ChatBoxView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ChatBoxSendButtonToggle implements Function0 {
    public final int kind;
    public final ChatBoxView view;

    public ChatBoxSendButtonToggle(ChatBoxView chatBoxView, int kind) {
        this.kind = kind;
        this.view = chatBoxView;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int i = this.kind;
        ChatBoxView chatBoxView = this.view;
        switch (i) {
            case 0:
                chatBoxView.binding.sendButton.setEnabled(true);
                chatBoxView.binding.sendButton.setBackgroundResource(ChatBoxUtils.getSendButtonBackground(chatBoxView));
                break;
            default:
                chatBoxView.binding.sendButton.setEnabled(false);
                // Resource id 0 removes the background instead of naming a drawable, so a disabled
                // button shows no background.
                chatBoxView.binding.sendButton.setBackgroundResource(0);
                break;
        }
        return unit;
    }
}
