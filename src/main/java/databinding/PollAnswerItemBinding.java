package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;


/**
 * View binding of res/layout/poll_answer_item.xml; it binds only the root, as no code brought in yet
 * looks up a view in it.
 */
public final class PollAnswerItemBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    private PollAnswerItemBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PollAnswerItemBinding bind(@NonNull View view) {
        return new PollAnswerItemBinding(view);
    }
}
