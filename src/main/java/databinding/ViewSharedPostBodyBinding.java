/*
 * Binds the body of a shared post: a composable praise header, an item header, and text with a
 * less/more toggle. It also binds a composable photo carousel, a preview list and translate text.
 * The constructor looks up seven views once, then fills five more fields with the same objects, so
 * each of those views is reachable under two names. Both inflate overloads and bind end in that
 * constructor, and the shared post content binding reaches it through its post child.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_shared_post_body.xml. */
public final class ViewSharedPostBodyBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    @NonNull
    public final androidx.compose.ui.platform.ComposeView praiseHeader;
    @NonNull
    public final app.timeline.TimelineItemHeaderView header;
    @NonNull
    public final android.widget.TextView postText;
    @NonNull
    public final android.widget.TextView lessButton;
    @NonNull
    public final androidx.compose.ui.platform.ComposeView photoCarousel;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView previews;
    @NonNull
    public final android.widget.TextView translate;
    // The same views under the names the shared post's details screen uses
    @NonNull
    public final androidx.compose.ui.platform.ComposeView praiseView;
    @NonNull
    public final android.widget.TextView readMore;
    @NonNull
    public final androidx.compose.ui.platform.ComposeView imageCarousel;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView attachmentsList;
    @NonNull
    public final android.widget.TextView translateButton;

    private ViewSharedPostBodyBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // The lookups run before the alias assignments below. The aliases copy whatever these
        // lookups found, including null for an absent id.
        this.praiseHeader = rootView.findViewById(R.id.praiseHeader);
        this.header = rootView.findViewById(R.id.header);
        this.postText = rootView.findViewById(R.id.postText);
        this.lessButton = rootView.findViewById(R.id.lessButton);
        this.photoCarousel = rootView.findViewById(R.id.photoCarousel);
        // The body's preview area (the one list TimelineAdapter gives its adapter).
        this.previews = rootView.findViewById(R.id.previewList);
        this.translate = rootView.findViewById(R.id.translate);
        // Aliases hold references, not copies. praiseView and praiseHeader are the same
        // ComposeView, and so are readMore and lessButton, and imageCarousel and photoCarousel. A
        // change made through one name shows through the other.
        this.praiseView = praiseHeader;
        this.readMore = lessButton;
        this.imageCarousel = photoCarousel;
        // attachmentsList is the same RecyclerView as previews, which came from the previewList
        // id. Setting an adapter through either name affects the one list.
        this.attachmentsList = previews;
        // These assignments must follow the ones they copy, because the compiler rejects reading a
        // blank final field by its simple name before it is assigned.
        this.translateButton = translate;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewSharedPostBodyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewSharedPostBodyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_shared_post_body, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewSharedPostBodyBinding bind(@NonNull View view) {
        return new ViewSharedPostBodyBinding(view);
    }
}
