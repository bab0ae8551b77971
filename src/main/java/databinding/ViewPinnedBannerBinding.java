/*
 * Binds the pinned banner and exposes its text view. The details post binding wraps this one as
 * its pinnedBanner child. The private constructor does the single lookup, and both inflate
 * overloads and bind end there.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_pinned_banner.xml. */
public final class ViewPinnedBannerBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final android.widget.TextView pinnedText;

    private ViewPinnedBannerBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // Looked up once without a presence check, so the field holds null if the layout has no
        // pinnedText id.
        this.pinnedText = rootView.findViewById(R.id.pinnedText);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewPinnedBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewPinnedBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_pinned_banner, parent, false);
        // Setting attachToParent to true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewPinnedBannerBinding bind(@NonNull View view) {
        return new ViewPinnedBannerBinding(view);
    }
}
