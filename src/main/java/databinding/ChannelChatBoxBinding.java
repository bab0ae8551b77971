/*
 * Holds typed references to the views of the chat input box: the message field, the send button,
 * the button strip, and the voice-recording controls with their timer. inflate attaches the
 * layout's views straight into a caller-supplied parent and then binds that parent, so the
 * binding's root is the caller's container rather than a freshly created view. bind looks up ten
 * views by id in a fixed order and stops at the first absent one with a NullPointerException
 * naming its resource. The private constructor only stores what bind found, so each public field
 * is set once from a checked, non-null lookup.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import com.quaranix.messenger.android.feature.channel.ExpandableImageButtonLayout;
import com.quaranix.messenger.android.views.EditTextWithCommitContent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** Binding of res/layout/channel_chat_box.xml. */
public final class ChannelChatBoxBinding implements ViewBinding {

    /**
     * The view given to bind; when the binding comes from inflate, this is the parent container,
     * not a view created by inflation.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ExpandableImageButtonLayout buttonLayout;

    @NonNull
    public final ImageButton lockButton;

    @NonNull
    public final FrameLayout inputContainer;

    @NonNull
    public final EditTextWithCommitContent messageInput;

    @NonNull
    public final Button cancelRecordingButton;

    @NonNull
    public final LinearLayout recordingLayout;

    @NonNull
    public final Chronometer recordingTimer;

    @NonNull
    public final ImageButton sendButton;

    @NonNull
    public final ImageButton startRecordingButton;

    @NonNull
    public final ImageButton stopRecordingButton;

    /**
     * Reached only from bind, after every argument has been checked for null; the parameter order
     * must match the call at the end of bind.
     */
    private ChannelChatBoxBinding(@NonNull View rootView, @NonNull ExpandableImageButtonLayout buttonLayout, @NonNull ImageButton lockButton, @NonNull FrameLayout inputContainer, @NonNull EditTextWithCommitContent messageInput, @NonNull Button cancelRecordingButton, @NonNull LinearLayout recordingLayout, @NonNull Chronometer recordingTimer, @NonNull ImageButton sendButton, @NonNull ImageButton startRecordingButton, @NonNull ImageButton stopRecordingButton) {
        this.rootView = rootView;
        this.buttonLayout = buttonLayout;
        this.lockButton = lockButton;
        this.inputContainer = inputContainer;
        this.messageInput = messageInput;
        this.cancelRecordingButton = cancelRecordingButton;
        this.recordingLayout = recordingLayout;
        this.recordingTimer = recordingTimer;
        this.sendButton = sendButton;
        this.startRecordingButton = startRecordingButton;
        this.stopRecordingButton = stopRecordingButton;
    }

    /**
     * Returns the view bind searched, which after inflate is the parent passed in.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * The two-argument LayoutInflater.inflate with a non-null parent adds the inflated content to
     * parent and returns parent. The return value is ignored here because bind then searches
     * parent itself, so the parent must already be in place and must not be null.
     */
    @NonNull
    public static ChannelChatBoxBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        inflater.inflate(R.layout.channel_chat_box, parent);
        return bind(parent);
    }

    @NonNull
    public static ChannelChatBoxBinding bind(@NonNull View rootView) {
        // findViewById searches rootView and all its descendants. The generic result takes the
        // local variable's type, so a view of another class under this id fails here with
        // ClassCastException rather than the NullPointerException below.
        ExpandableImageButtonLayout buttonLayout = rootView.findViewById(R.id.button_layout);
        if (buttonLayout == null) {
            // getResourceName turns the numeric id into its resource name for the message, so the
            // failure says which view the layout lacks.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.button_layout));
        }
        ImageButton lockButton = rootView.findViewById(R.id.lock_button);
        if (lockButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.lock_button));
        }
        FrameLayout inputContainer = rootView.findViewById(R.id.input_container);
        if (inputContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.input_container));
        }
        EditTextWithCommitContent messageInput = rootView.findViewById(R.id.message_input);
        if (messageInput == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.message_input));
        }
        Button cancelRecordingButton = rootView.findViewById(R.id.cancel_recording_button);
        if (cancelRecordingButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.cancel_recording_button));
        }
        LinearLayout recordingLayout = rootView.findViewById(R.id.recording_layout);
        if (recordingLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recording_layout));
        }
        Chronometer recordingTimer = rootView.findViewById(R.id.recording_timer);
        if (recordingTimer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recording_timer));
        }
        ImageButton sendButton = rootView.findViewById(R.id.send_button);
        if (sendButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.send_button));
        }
        ImageButton startRecordingButton = rootView.findViewById(R.id.start_recording_button);
        if (startRecordingButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.start_recording_button));
        }
        ImageButton stopRecordingButton = rootView.findViewById(R.id.stop_recording_button);
        if (stopRecordingButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.stop_recording_button));
        }
        // Reached only when all ten lookups succeeded.
        return new ChannelChatBoxBinding(rootView, buttonLayout, lockButton, inputContainer, messageInput, cancelRecordingButton, recordingLayout, recordingTimer, sendButton, startRecordingButton, stopRecordingButton);
    }
}
