/*
 * Binds the terms of use screen: a toolbar, a web view, and a bottom bar with accept and decline
 * buttons, all under a LinearLayout root. bind looks the five views up in a fixed order and throws
 * at the first one that is missing, naming its resource, so a binding that is built has all five.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/activity_terms_of_use.xml. */
public final class ActivityTermsOfUseBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final WebView webView;

    @NonNull
    public final LinearLayout bottomBar;

    @NonNull
    public final Button acceptButton;

    @NonNull
    public final Button declineButton;

    private ActivityTermsOfUseBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull WebView webView,
            @NonNull LinearLayout bottomBar, @NonNull Button acceptButton, @NonNull Button declineButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.webView = webView;
        this.bottomBar = bottomBar;
        this.acceptButton = acceptButton;
        this.declineButton = declineButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTermsOfUseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attached afterward only when asked; when attachToParent is true, the parent must not be
        // null.
        View root = inflater.inflate(R.layout.activity_terms_of_use, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTermsOfUseBinding bind(@NonNull View rootView) {
        // id always holds the ID looked up last, which is the one the exception below reports. For
        // example, if the toolbar and web view are found but the bottom bar is not, id is
        // R.id.bottomBar when the nesting falls through.
        int id = R.id.toolbar;
        Toolbar toolbar = rootView.findViewById(id);
        if (toolbar != null) {
            id = R.id.webView;
            WebView webView = rootView.findViewById(id);
            if (webView != null) {
                id = R.id.bottomBar;
                LinearLayout bottomBar = rootView.findViewById(id);
                if (bottomBar != null) {
                    id = R.id.acceptButton;
                    Button acceptButton = rootView.findViewById(id);
                    if (acceptButton != null) {
                        id = R.id.declineButton;
                        Button declineButton = rootView.findViewById(id);
                        if (declineButton != null) {
                            // Reached only when all five lookups succeeded; the root must be a
                            // LinearLayout or the cast throws.
                            return new ActivityTermsOfUseBinding((LinearLayout) rootView, toolbar, webView, bottomBar,
                                    acceptButton, declineButton);
                        }
                    }
                }
            }
        }
        // Any failed lookup falls through to here, with id naming that view.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
