/*
 * Keeps the sub-article count text and one dirty bit; a caller assigns subArticleCount, then calls
 * invalidateAll, after which executeBindings copies the text onto subArticleCountTextView.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The bound form of {@link ItemWikiArticleBinding}: dirty flag 1 is the sub-article count text. */
public class ItemWikiArticleBindingImpl extends ItemWikiArticleBinding {

    @Nullable
    public String subArticleCount;

    public long dirtyFlags = 0L;

    public ItemWikiArticleBindingImpl(@NonNull View root) {
        super(root);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, so the text can only be set through the public field.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    protected void executeBindings() {
        long flags;
        // Reading and clearing the flags under the same lock means a concurrent invalidateAll is
        // either applied in this pass or kept for the next one.
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        if ((flags & 1L) != 0L) {
            subArticleCountTextView.setText(subArticleCount);
        }
    }
}
