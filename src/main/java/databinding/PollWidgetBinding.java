/*
 * Holds the views of a poll widget: title and description, the pollClosed, anonymous and maxVotes
 * texts, the answer list and a loading progress bar. Both inflate overloads end in bind, which
 * runs the private constructor to look each view up once by id; no listeners or adapters are set,
 * so callers fill text, visibility and the list themselves.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/poll_widget.xml. */
public final class PollWidgetBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    public final android.widget.TextView description;
    @NonNull
    public final android.widget.TextView pollClosed;
    @NonNull
    public final android.widget.TextView anonymous;
    @NonNull
    public final android.widget.TextView maxVotes;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView answerList;
    @NonNull
    public final android.widget.ProgressBar loadingView;

    private PollWidgetBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.title = rootView.findViewById(R.id.title);
        this.description = rootView.findViewById(R.id.description);
        this.pollClosed = rootView.findViewById(R.id.pollClosed);
        this.anonymous = rootView.findViewById(R.id.anonymous);
        this.maxVotes = rootView.findViewById(R.id.maxVotes);
        this.answerList = rootView.findViewById(R.id.answerList);
        this.loadingView = rootView.findViewById(R.id.loadingView);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PollWidgetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PollWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.poll_widget, parent, false);
        // attachToParent true requires a non-null parent, since the root is added by hand after
        // inflating.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PollWidgetBinding bind(@NonNull View view) {
        return new PollWidgetBinding(view);
    }
}
