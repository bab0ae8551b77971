/*
 * Binds the blog article screen: title, sender and teaser texts, a more button, an error panel
 * with retry, a frame for the comments sheet, and the toolbar as its own nested binding. There is
 * only bind, which casts the root to CoordinatorLayout and lets the constructor resolve every view
 * through required. required throws a NullPointerException naming the first id it cannot find, so
 * a constructed binding holds a view in every field.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

import mc.ToolbarBinding;

/** View binding of res/layout/fragment_blog_article.xml. */
public final class FragmentBlogArticleBinding implements ViewBinding {

    @NonNull
    private final CoordinatorLayout rootView;
    @NonNull
    public final LinearLayout contentContainer;
    @NonNull
    public final ToolbarBinding toolbar;
    @NonNull
    public final TextView articleTitle;
    @NonNull
    public final TextView articleSender;
    @NonNull
    public final TextView articleTeaser;
    @NonNull
    public final ImageView moreButton;
    @NonNull
    public final LinearLayout errorContainer;
    @NonNull
    public final Button retryButton;
    /** The comments sheet. */
    @NonNull
    public final FrameLayout fragmentContainer;

    /**
     * The lookup order decides only which missing view is reported first; each lookup is
     * independent of the others.
     */
    private FragmentBlogArticleBinding(@NonNull CoordinatorLayout rootView) {
        this.rootView = rootView;
        this.contentContainer = required(rootView, R.id.contentContainer);
        // required returns the included toolbar's root view; ToolbarBinding.bind then resolves the
        // toolbar's own children inside that view.
        this.toolbar = ToolbarBinding.bind(required(rootView, R.id.toolbar));
        this.articleTitle = required(rootView, R.id.articleTitle);
        this.articleSender = required(rootView, R.id.articleSender);
        this.articleTeaser = required(rootView, R.id.articleTeaser);
        this.moreButton = required(rootView, R.id.moreButton);
        this.errorContainer = required(rootView, R.id.errorContainer);
        this.retryButton = required(rootView, R.id.retryButton);
        this.fragmentContainer = required(rootView, R.id.fragmentContainer);
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBlogArticleBinding bind(@NonNull View rootView) {
        // A root that is not a CoordinatorLayout fails here with ClassCastException before any
        // view is looked up.
        return new FragmentBlogArticleBinding((CoordinatorLayout) rootView);
    }

    /**
     * T is inferred from the field being assigned. Because of erasure, a view of the wrong class
     * is not caught by this cast; it fails with ClassCastException at the assignment in the
     * constructor.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T required(View rootView, int id) {
        View view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
