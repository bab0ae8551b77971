/*
 * Binds the code widget layout, which holds two web views under a frame root. `inflate` builds the
 * tree and hands it to `bind`, which looks up both views by id and throws as soon as one is
 * absent. It then keeps them in final fields for the widget code to load content into.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/code_widget.xml. */
public final class CodeWidgetBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final WebView codeContainer;

    /** The web view a plugin widget runs its plugin in. */
    @NonNull
    public final WebView pluginWebView;

    private CodeWidgetBinding(@NonNull FrameLayout rootView, @NonNull WebView codeContainer, @NonNull WebView pluginWebView) {
        this.rootView = rootView;
        this.codeContainer = codeContainer;
        this.pluginWebView = pluginWebView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CodeWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated unattached so that the parent only supplies layout params. A true
        // attachToParent then adds it by hand, which needs a non-null parent.
        View root = inflater.inflate(R.layout.code_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CodeWidgetBinding bind(@NonNull View rootView) {
        // `codeContainer` is looked up before `pluginWebView`, so when both ids are missing the
        // exception names `codeContainer`.
        WebView codeContainer = rootView.findViewById(R.id.codeContainer);
        if (codeContainer == null) {
            // The message carries the full resource name of the missing id, which is more useful
            // in a crash report than the bare integer id.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.codeContainer));
        }
        WebView pluginWebView = rootView.findViewById(R.id.pluginWebView);
        if (pluginWebView == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.pluginWebView));
        }
        // The root must be a FrameLayout, or this cast throws ClassCastException.
        return new CodeWidgetBinding((FrameLayout) rootView, codeContainer, pluginWebView);
    }
}
