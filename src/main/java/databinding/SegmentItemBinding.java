/*
 * Binds a segment row whose root is a LinearLayout holding an icon and a name. inflate creates the
 * row and passes it to bind, which finds each child with ViewBindings.findChildViewById and throws
 * the exception built by missing when one is absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/segment_item.xml. */
public final class SegmentItemBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView name;

    private SegmentItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon, @NonNull TextView name) {
        this.rootView = rootView;
        this.icon = icon;
        this.name = name;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SegmentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.segment_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SegmentItemBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.icon;
        // findChildViewById searches only the root's descendants, not the root itself, and returns
        // null when nothing matches.
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon == null) throw missing(rootView, id);
        id = R.id.name;
        TextView name = ViewBindings.findChildViewById(rootView, id);
        if (name == null) throw missing(rootView, id);
        // The root is cast last, after both children were found; a root that is not a LinearLayout
        // throws ClassCastException.
        return new SegmentItemBinding((LinearLayout) rootView, icon, name);
    }

    /**
     * Builds rather than throws the exception, so callers write throw missing(...) and the
     * compiler sees that bind ends there.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
