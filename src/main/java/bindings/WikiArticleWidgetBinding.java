/*
 * A data binding for the wiki article widget. The constructor finds the five child views once.
 * `setWikiText` stores the text and marks the binding dirty under its own lock, then requests a
 * rebind. `executeBindings` later copies that text into the not-found view, while the title,
 * author and date views are left for the widget code to fill.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quaranix.winside.engage.android.R;

/** Data binding of res/layout/wiki_article_widget.xml; its variable wikiText is the not-found text. */
public class WikiArticleWidgetBinding extends ViewDataBinding {

    @NonNull
    public final TextView noWikiArticle;

    @NonNull
    public final LinearLayout contentContainer;

    @NonNull
    public final TextView articleTitle;

    @NonNull
    public final TextView wikiAuthorName;

    @NonNull
    public final TextView modifiedDate;

    @Nullable
    private String wikiText;

    private boolean dirty;

    protected WikiArticleWidgetBinding(@NonNull View root) {
        // No binding component and zero local observable fields are passed, so `onFieldChange` has
        // nothing to react to.
        super((Object) null, root, 0);
        noWikiArticle = root.findViewById(R.id.noWikiArticle);
        contentContainer = root.findViewById(R.id.contentContainer);
        articleTitle = root.findViewById(R.id.articleTitle);
        wikiAuthorName = root.findViewById(R.id.wikiAuthorName);
        modifiedDate = root.findViewById(R.id.modifiedDate);
        // Stores this binding on the root view so that the framework can find it again from that
        // view.
        setRootTag(root);
    }

    @NonNull
    public static WikiArticleWidgetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wiki_article_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new WikiArticleWidgetBinding(root);
    }

    @Nullable
    public String getWikiText() {
        return wikiText;
    }

    public void setWikiText(@Nullable String wikiText) {
        // This does the same marking as `invalidateAll`, inline. The view only changes on the next
        // rebind, and a null text shows as empty.
        this.wikiText = wikiText;
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable id is accepted through the generic setter; the text reaches the binding only
        // through `setWikiText`.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The flag is cleared before the text is read, so a `setWikiText` that runs during
            // this copy marks the binding dirty again and is picked up by the next rebind.
            dirty = false;
        }
        noWikiArticle.setText(wikiText);
    }
}
