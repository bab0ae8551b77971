/*
 * Binds an already inflated subscriptions page, holding its loading view and the list in
 * evtaRiaRecyclerView. bind checks both lookups in order and builds the binding only when each is
 * found.
 */
package databinding;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/page_subscriptions.xml. */
public final class PageSubscriptionsBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final View loadingView;

    @NonNull
    public final RecyclerView evtaRiaRecyclerView;

    private PageSubscriptionsBinding(@NonNull View rootView, @NonNull View loadingView, @NonNull RecyclerView evtaRiaRecyclerView) {
        this.rootView = rootView;
        this.loadingView = loadingView;
        this.evtaRiaRecyclerView = evtaRiaRecyclerView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PageSubscriptionsBinding bind(@NonNull View rootView) {
        // id is updated before each lookup so the exception below can name the id that failed.
        int id = 0;
        id = R.id.loadingView;
        View loadingView = rootView.findViewById(id);
        if (loadingView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.evtaRiaRecyclerView;
        // The found view is assigned straight to RecyclerView, so a view of another type under
        // this id throws ClassCastException here.
        RecyclerView evtaRiaRecyclerView = rootView.findViewById(id);
        if (evtaRiaRecyclerView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return new PageSubscriptionsBinding(rootView, loadingView, evtaRiaRecyclerView);
    }
}
