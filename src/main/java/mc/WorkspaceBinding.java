/*
 * Wraps an existing workspace layout and its one required child, headerText. With no inflate here,
 * the caller passes in a root it already has.
 */
package mc;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/workspace.xml. */
public final class WorkspaceBinding implements ViewBinding {

    @NonNull
    private final View rootView;

    @NonNull
    public final TextView headerText;

    private WorkspaceBinding(@NonNull View rootView, @NonNull TextView headerText) {
        this.rootView = rootView;
        this.headerText = headerText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static WorkspaceBinding bind(@NonNull View rootView) {
        int id = R.id.headerText;
        TextView headerText = rootView.findViewById(id);
        // bind succeeds only when headerText is found. Otherwise it throws with the id's full
        // resource name, so the failure points at the layout rather than at a later null.
        if (headerText != null) {
            return new WorkspaceBinding(rootView, headerText);
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
