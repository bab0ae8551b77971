/*
 * Wraps an existing wiki title layout and its one required child, titleView. With no inflate here,
 * the caller supplies a root it already has.
 */
package mc;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/wiki_title.xml. */
public final class WikiTitleBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final TextView titleView;

    private WikiTitleBinding(@NonNull View rootView, @NonNull TextView titleView) {
        this.rootView = rootView;
        this.titleView = titleView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static WikiTitleBinding bind(@NonNull View rootView) {
        int id = R.id.titleView;
        TextView titleView = rootView.findViewById(id);
        // A missing child fails at bind time. The exception names the id's resource in
        // package:type/entry form, rather than letting a null reach later code.
        if (titleView != null) {
            return new WikiTitleBinding(rootView, titleView);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
