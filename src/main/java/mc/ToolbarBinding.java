package mc;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.quaranix.messenger.android.views.LoadingIndicator;
import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/toolbar.xml. */
public final class ToolbarBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final LoadingIndicator loadingIndicator;

    private ToolbarBinding(@NonNull View rootView, @NonNull Toolbar toolbar, @NonNull LoadingIndicator loadingIndicator) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
        int id = R.id.toolbar;
        Toolbar toolbar = rootView.findViewById(id);
        if (toolbar != null) {
            id = R.id.loadingIndicator;
            LoadingIndicator loadingIndicator = rootView.findViewById(id);
            if (loadingIndicator != null) {
                return new ToolbarBinding(rootView, toolbar, loadingIndicator);
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
