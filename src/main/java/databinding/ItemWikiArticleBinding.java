/*
 * Declares the views of a wiki article list item, its title and sub-article count text, and
 * creates them through inflate, which always returns the concrete ItemWikiArticleBindingImpl that
 * holds the bound text and its dirty flag.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quaranix.winside.engage.android.R;

/** Data binding of res/layout/item_wiki_article.xml; its variable is the sub-article count text. */
public abstract class ItemWikiArticleBinding extends ViewDataBinding {

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView subArticleCountTextView;

    /**
     * The constructor only looks up the two views; tagging the root is left to the subclass.
     */
    protected ItemWikiArticleBinding(@NonNull View root) {
        super((Object) null, root, 0);
        title = root.findViewById(R.id.title);
        subArticleCountTextView = root.findViewById(R.id.subArticleCountTextView);
    }

    @NonNull
    public static ItemWikiArticleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_wiki_article, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemWikiArticleBindingImpl(root);
    }
}
