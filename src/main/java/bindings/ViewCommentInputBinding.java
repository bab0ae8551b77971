package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_comment_input.xml. */
public final class ViewCommentInputBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /** The files picked for the comment. */
    @NonNull
    public final RecyclerView attachmentsList;

    /** The same list, under the name the reply screen uses for it. */
    @NonNull
    public final RecyclerView replyToRecycler;

    /** The same list, under the name the reply screen's uploads observer uses for it. */
    @NonNull
    public final RecyclerView attachmentUploadsRecyclerView;

    @NonNull
    public final LinearLayout attachmentOptions;

    @NonNull
    public final ImageButton cameraButton;

    @NonNull
    public final ImageButton galleryButton;

    @NonNull
    public final ImageButton documentButton;

    @NonNull
    public final ImageButton attachButton;

    @NonNull
    public final EditText inputBox;

    /** The same field, under the name the reply screen's uploads observer uses for it. */
    @NonNull
    public final EditText messageInputView;

    @NonNull
    public final ImageButton sendButton;

    private ViewCommentInputBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.attachmentsList = required(rootView, R.id.attachmentsList);
        this.replyToRecycler = attachmentsList;
        this.attachmentUploadsRecyclerView = attachmentsList;
        this.attachmentOptions = required(rootView, R.id.attachmentOptions);
        this.cameraButton = required(rootView, R.id.cameraButton);
        this.galleryButton = required(rootView, R.id.galleryButton);
        this.documentButton = required(rootView, R.id.documentButton);
        this.attachButton = required(rootView, R.id.attachButton);
        this.inputBox = required(rootView, R.id.inputBox);
        this.messageInputView = inputBox;
        this.sendButton = required(rootView, R.id.sendButton);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /** Inflates the layout into [parent], which it is always attached to. */
    @NonNull
    public static ViewCommentInputBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.view_comment_input, parent, false);
        parent.addView(root);
        return new ViewCommentInputBinding((LinearLayout) root);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T required(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
