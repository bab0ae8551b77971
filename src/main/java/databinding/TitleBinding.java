/*
 * Binds a layout that holds a single required title TextView. bind throws a NullPointerException
 * naming the id when that view is not found.
 */
package databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/title.xml. */
public final class TitleBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final TextView title;

    private TitleBinding(@NonNull View rootView, @NonNull TextView title) {
        this.rootView = rootView;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleBinding bind(@NonNull View rootView) {
        // id starts at 0 but is set to the title id before the lookup, so the error message always
        // names title.
        int id = 0;
        id = R.id.title;
        TextView title = rootView.findViewById(id);
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return new TitleBinding(rootView, title);
    }
}
