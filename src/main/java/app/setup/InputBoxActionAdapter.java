/*
 * Runs one of five InputBox actions chosen by kind. Kinds 0 and 1 enable or disable the send
 * button, and kinds 2, 3 and any other kind pass a camera, gallery or document click to the box's
 * AttachmentSourceListener. A listener call is skipped when no listener is set. Returns Unit.
 */
package app.setup;

import com.quaranix.messenger.android.views.InputBox;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class InputBoxActionAdapter implements Function0 {
    public final int kind;
    public final InputBox box;

    public InputBoxActionAdapter(InputBox inputBox, int kind) {
        this.kind = kind;
        this.box = inputBox;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        int i = this.kind;
        InputBox inputBox = this.box;
        switch (i) {
            case 0:
                inputBox.binding.sendButton.setEnabled(true);
                // The drawable is loaded through the view's context from the resource id that
                // ChatBoxUtils picks for this box.
                inputBox.binding.sendButton.setBackground(inputBox.getContext().getDrawable(ChatBoxUtils.getSendButtonBackground(inputBox)));
                break;
            case 1:
                inputBox.binding.sendButton.setEnabled(false);
                // Disabling keeps the same computed background rather than clearing it, so only
                // the enabled state changes.
                inputBox.binding.sendButton.setBackground(inputBox.getContext().getDrawable(ChatBoxUtils.getSendButtonBackground(inputBox)));
                break;
            case 2: {
                // The listener is read at invoke time, so one set after this adapter was created
                // is still used.
                AttachmentSourceListener listener = inputBox.onInputBoxListener;
                if (listener != null) {
                    listener.onCameraClick();
                    break;
                }
                break;
            }
            case 3: {
                AttachmentSourceListener listener = inputBox.onInputBoxListener;
                if (listener != null) {
                    listener.onGalleryClick();
                    break;
                }
                break;
            }
            default: {
                AttachmentSourceListener listener = inputBox.onInputBoxListener;
                if (listener != null) {
                    listener.onDocumentClick();
                    break;
                }
                break;
            }
        }
        return unit;
    }
}
