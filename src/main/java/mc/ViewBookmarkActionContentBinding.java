/*
 * Binds an action post's content: the title, the description text and the button, found by id
 * under the root. The lookups run in the private constructor with no null check, so a missing id
 * leaves that field null. bind and inflate differ only in whether the caller or this class creates
 * the view.
 */
package mc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_bookmark_action_content.xml: an action post's title, text and button. */
public final class ViewBookmarkActionContentBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    public final android.widget.TextView description;
    @NonNull
    public final android.widget.Button button;

    private ViewBookmarkActionContentBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // The title id is searched only below this root. Other layouts' views with the same id
        // name, such as the toolbar's or the article preview's title, are therefore not picked up.
        this.title = rootView.findViewById(R.id.title);
        this.description = rootView.findViewById(R.id.description);
        this.button = rootView.findViewById(R.id.button);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBookmarkActionContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and added to the parent afterwards if attachToParent is
        // true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.view_bookmark_action_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBookmarkActionContentBinding bind(@NonNull View view) {
        return new ViewBookmarkActionContentBinding(view);
    }
}
