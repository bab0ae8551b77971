/*
 * Binds the likes list layout: a title, a close button and the RecyclerView of likes under a
 * LinearLayout root. inflate creates the tree and passes it to bind, which checks the three views
 * in order and throws with the name of the first missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/likes_list.xml. */
public final class LikesListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView title;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final RecyclerView recyclerView;

    private LikesListBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull ImageView closeButton,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.title = title;
        this.closeButton = closeButton;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /** A sheet has no parent to attach to; the view is then only inflated. */
    @NonNull
    public static LikesListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.likes_list, parent, false);
        // The extra null test means a missing parent is skipped instead of making addView throw.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LikesListBinding bind(@NonNull View rootView) {
        // id is kept at the lookup in progress. If title is found but closeButton is not, the
        // exception names R.id.closeButton.
        int id = R.id.title;
        TextView title = rootView.findViewById(id);
        if (title != null) {
            id = R.id.closeButton;
            ImageView closeButton = rootView.findViewById(id);
            if (closeButton != null) {
                id = R.id.recyclerView;
                RecyclerView recyclerView = rootView.findViewById(id);
                if (recyclerView != null) {
                    // Reached only when all three views exist. The root must be a LinearLayout, or
                    // the cast throws ClassCastException.
                    return new LikesListBinding((LinearLayout) rootView, title, closeButton, recyclerView);
                }
            }
        }
        // getResourceName turns the id of the first missing view into its resource name for the
        // message.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
