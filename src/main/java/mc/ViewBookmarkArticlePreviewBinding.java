/*
 * Binds an article's preview inside a saved bookmark's row: the author's avatar image and initials
 * text, the author, title, date and summary texts, and an image. All seven lookups run unchecked
 * in the private constructor, so a field is null when its id is absent. bind only wraps a view the
 * caller already has, and inflate creates that view first.
 */
package mc;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/view_bookmark_article_preview.xml: an article's preview in a saved bookmark's row. */
public final class ViewBookmarkArticlePreviewBinding implements ViewBinding {

    @NonNull
    private final View rootView;
    /**
     * avatar and initials are separate views, and this binding sets the visibility of neither.
     */
    @NonNull
    public final android.widget.ImageView avatar;
    @NonNull
    public final android.widget.TextView initials;
    @NonNull
    public final android.widget.TextView author;
    @NonNull
    public final android.widget.TextView title;
    @NonNull
    public final android.widget.TextView date;
    @NonNull
    public final android.widget.TextView summary;
    @NonNull
    public final android.widget.ImageView image;

    private ViewBookmarkArticlePreviewBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // Each id is searched from the root down, so same-named ids elsewhere in a bookmark row,
        // outside this view, are never matched.
        this.avatar = rootView.findViewById(R.id.avatar);
        this.initials = rootView.findViewById(R.id.initials);
        this.author = rootView.findViewById(R.id.author);
        this.title = rootView.findViewById(R.id.title);
        this.date = rootView.findViewById(R.id.date);
        this.summary = rootView.findViewById(R.id.summary);
        this.image = rootView.findViewById(R.id.image);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewBookmarkArticlePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and added to the parent only on request, and that
        // request needs a non-null parent.
        View root = inflater.inflate(R.layout.view_bookmark_article_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewBookmarkArticlePreviewBinding bind(@NonNull View view) {
        return new ViewBookmarkArticlePreviewBinding(view);
    }
}
