/*
 * Binds the toolbar layout: the Toolbar, a loading indicator, the title text and a close button,
 * under a plain View root. bind checks them in that order with nested ifs and reaches the
 * constructor only when all four are found. Otherwise it falls through to the single throw at the
 * end. There is no inflate, so the view always comes from the caller.
 */
package mc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView closeButton;

    private ToolbarBinding(@NonNull View rootView, @NonNull Toolbar toolbar, @NonNull LoadingIndicator loadingIndicator,
            @NonNull TextView title, @NonNull ImageView closeButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.loadingIndicator = loadingIndicator;
        this.title = title;
        this.closeButton = closeButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarBinding bind(@NonNull View rootView) {
        // id always holds the id of the last view looked up, so the final throw names the first
        // view found missing. For example, if title is absent, id is R.id.title when control falls
        // out of the ifs.
        int id = R.id.toolbar;
        // Plain findViewById also matches rootView itself, unlike the
        // ViewBindings.findChildViewById that the search bindings use.
        Toolbar toolbar = rootView.findViewById(id);
        if (toolbar != null) {
            id = R.id.loadingIndicator;
            LoadingIndicator loadingIndicator = rootView.findViewById(id);
            if (loadingIndicator != null) {
                id = R.id.title;
                TextView title = rootView.findViewById(id);
                if (title != null) {
                    id = R.id.closeButton;
                    ImageView closeButton = rootView.findViewById(id);
                    if (closeButton != null) {
                        // The constructor is reached only with all four views non-null.
                        return new ToolbarBinding(rootView, toolbar, loadingIndicator, title, closeButton);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }

    /** The comments sheet this toolbar heads on an article screen: the toolbar's root (ClickDispatcher 5 opens and closes it). */
    @NonNull
    public View getCommentsSheet() {
        return rootView;
    }
}
