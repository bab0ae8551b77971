/*
 * Binds an already inflated news action layout, holding its news button, search button and filter
 * layout as plain views. bind looks up each view in turn and only calls the constructor once all
 * three are found; the constructor just stores them.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/news_actions.xml. */
public final class NewsActionsBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final View newsButton;

    @NonNull
    public final View searchButton;

    @NonNull
    public final View filterLayout;

    private NewsActionsBinding(@NonNull View rootView, @NonNull View newsButton, @NonNull View searchButton, @NonNull View filterLayout) {
        this.rootView = rootView;
        this.newsButton = newsButton;
        this.searchButton = searchButton;
        this.filterLayout = filterLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static NewsActionsBinding bind(@NonNull View rootView) {
        // id always holds the id being looked up, so a failure reports the resource name of the
        // view that is missing.
        int id = 0;
        id = R.id.newsButton;
        View newsButton = rootView.findViewById(id);
        if (newsButton == null) {
            // Failing here stops the binding from being built with a missing view; getResourceName
            // gives the full package, type and entry name of the id.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.searchButton;
        View searchButton = rootView.findViewById(id);
        if (searchButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.filterLayout;
        View filterLayout = rootView.findViewById(id);
        if (filterLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return new NewsActionsBinding(rootView, newsButton, searchButton, filterLayout);
    }
}
