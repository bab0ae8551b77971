/*
 * Binds a segments screen whose root is a LinearLayout holding a list and an add button. inflate
 * creates the screen and passes it to bind, which builds the binding in one constructor call.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/segments_fragment.xml. */
public final class SegmentsFragmentBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final Button addButton;

    private SegmentsFragmentBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull Button addButton) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.addButton = addButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SegmentsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.segments_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SegmentsFragmentBinding bind(@NonNull View view) {
        // Arguments are evaluated left to right, so the root cast runs before either lookup; each
        // lookup is typed by the constructor parameter it fills, so a view of the wrong type
        // throws ClassCastException.
        return new SegmentsFragmentBinding((LinearLayout) view, view.findViewById(R.id.recyclerView), view.findViewById(R.id.addButton));
    }
}
