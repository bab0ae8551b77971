/*
 * Data binding for the recommended-articles widget. It holds the title, empty-text and list views,
 * plus two LiveData variables whose current values it writes into the two text views. Setting
 * either variable registers it as an observed field and marks the binding dirty. A later change of
 * that LiveData marks it dirty again through onFieldChange. executeBindings clears the flag and
 * copies both values. Every read and write of dirty is synchronized on the binding itself.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.quaranix.winside.engage.android.R;

/**
 * Data binding of res/layout/widget_recommended_articles.xml; its variables are the widget's title and the text shown
 * without articles, followed while the binding has a lifecycle owner.
 */
public class WidgetRecommendedArticlesBinding extends ViewDataBinding {

    @NonNull public final TextView recommendedBlogWidgetTitle;
    @NonNull public final TextView noArticleText;
    @NonNull public final RecyclerView recommendedBlogWidgetRecyclerView;

    @Nullable private LiveData<String> title;
    @Nullable private LiveData<String> emptyText;
    private boolean dirty;

    protected WidgetRecommendedArticlesBinding(@NonNull View root) {
        // 2 is the number of observable local fields: slot 0 holds title and slot 1 holds
        // emptyText.
        super((Object) null, root, 2);
        recommendedBlogWidgetTitle = root.findViewById(R.id.recommendedBlogWidgetTitle);
        noArticleText = root.findViewById(R.id.noArticleText);
        recommendedBlogWidgetRecyclerView = root.findViewById(R.id.recommendedBlogWidgetRecyclerView);
        setRootTag(root);
    }

    @NonNull
    public static WidgetRecommendedArticlesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.widget_recommended_articles, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new WidgetRecommendedArticlesBinding(root);
    }

    @Nullable
    public LiveData<String> getTitle() {
        return title;
    }

    public void setTitle(@Nullable LiveData<String> title) {
        this.title = title;
        // Slot 0 is the title's registration. Passing null drops any earlier LiveData, so the old
        // one no longer triggers rebinds.
        updateLiveDataRegistration(0, title);
        invalidateAll();
    }

    @Nullable
    public LiveData<String> getEmptyText() {
        return emptyText;
    }

    public void setEmptyText(@Nullable LiveData<String> emptyText) {
        this.emptyText = emptyText;
        // Slot 1 is the empty text's registration, matching the second of the two slots the
        // constructor reserves.
        updateLiveDataRegistration(1, emptyText);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The two variables are set only through their typed setters, so setVariable accepts none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirty = true;
        }
        // Returning true tells the base class that the changed field needs a rebind.
        return true;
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
            // dirty is cleared before the values are read, so a change arriving during the copy
            // sets it again and leads to another pass.
            dirty = false;
        }
        // A null LiveData, or one without a value yet, sets null text, which a TextView shows as
        // empty.
        recommendedBlogWidgetTitle.setText(title == null ? null : title.getValue());
        noArticleText.setText(emptyText == null ? null : emptyText.getValue());
    }
}
