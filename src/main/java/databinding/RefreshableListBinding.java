/*
 * Binds an already inflated refreshable list layout, holding its SwipeRefreshLayout; bind finds it
 * by id and refuses to build the binding without it.
 */
package databinding;

import android.view.View;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/refreshable_list.xml. */
public final class RefreshableListBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    private RefreshableListBinding(@NonNull View rootView, @NonNull SwipeRefreshLayout swipeRefresh) {
        this.rootView = rootView;
        this.swipeRefresh = swipeRefresh;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static RefreshableListBinding bind(@NonNull View rootView) {
        int id = 0;
        // id is set before the lookup so the failure message can report it.
        id = R.id.swipeRefresh;
        SwipeRefreshLayout swipeRefresh = rootView.findViewById(id);
        // A missing swipeRefresh view throws with its resource name, so the binding is never built
        // without a refresh layout.
        if (swipeRefresh == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return new RefreshableListBinding(rootView, swipeRefresh);
    }
}
