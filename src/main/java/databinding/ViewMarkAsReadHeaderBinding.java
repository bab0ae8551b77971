/*
 * Binds the mark-as-read header, whose one child is a button. The private constructor looks that
 * button up once, and both inflate and bind reach it. The shared post content binding reuses this
 * binding for its nested header.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_mark_as_read_header.xml. */
public final class ViewMarkAsReadHeaderBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final android.widget.Button markAsReadButton;

    private ViewMarkAsReadHeaderBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // The lookup uses the id markAsReadTextView, which does not match the field name. The view
        // found must be a Button, or the assignment throws ClassCastException.
        this.markAsReadButton = rootView.findViewById(R.id.markAsReadTextView);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewMarkAsReadHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewMarkAsReadHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_mark_as_read_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewMarkAsReadHeaderBinding bind(@NonNull View view) {
        return new ViewMarkAsReadHeaderBinding(view);
    }
}
