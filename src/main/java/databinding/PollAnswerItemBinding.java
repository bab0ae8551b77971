/*
 * Holds the views of one poll answer row: the answer text, vote count, progress bar and check box.
 * inflate creates the row and bind wraps it; the constructor looks each view up once by id and
 * keeps it for the caller to fill.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/poll_answer_item.xml. */
public final class PollAnswerItemBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final TextView answerText;
    @NonNull
    public final TextView voteCount;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final CheckBox checkBox;

    private PollAnswerItemBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.answerText = rootView.findViewById(R.id.answerText);
        this.voteCount = rootView.findViewById(R.id.voteCount);
        this.progressBar = rootView.findViewById(R.id.progressBar);
        this.checkBox = rootView.findViewById(R.id.checkBox);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PollAnswerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here; the row is added to it only when attachToParent
        // is true, which then needs parent to be non-null.
        View root = inflater.inflate(R.layout.poll_answer_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PollAnswerItemBinding bind(@NonNull View view) {
        // bind works on any view inflated from this layout, not only one created by inflate.
        return new PollAnswerItemBinding(view);
    }
}
