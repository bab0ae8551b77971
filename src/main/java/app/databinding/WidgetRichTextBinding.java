/*
 * Binds the rich text widget: a NestedScrollView root that scrolls a WebView. inflate builds the
 * tree and passes it to bind, which requires the WebView and throws with its resource name when it
 * is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/widget_rich_text.xml. */
public final class WidgetRichTextBinding implements ViewBinding {
    @NonNull
    private final NestedScrollView rootView;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final WebView webView;

    private WidgetRichTextBinding(@NonNull NestedScrollView rootView, @NonNull WebView webView) {
        this.rootView = rootView;
        // scrollView is the root itself, not a child found by id, so both fields refer to one
        // object.
        this.scrollView = rootView;
        this.webView = webView;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static WidgetRichTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.widget_rich_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // parent must be non-null when attachToParent is true, since addView is called on it.
        return bind(root);
    }

    @NonNull
    public static WidgetRichTextBinding bind(@NonNull View rootView) {
        // Only the WebView is looked up. If it is missing, the exception below names its resource.
        int id = R.id.webView;
        WebView webView = rootView.findViewById(id);
        if (webView != null) {
            // The root must be a NestedScrollView, or this cast throws ClassCastException.
            return new WidgetRichTextBinding((NestedScrollView) rootView, webView);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
