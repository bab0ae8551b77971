/*
 * Binds the global search screen and carries one variable, translations, that fills in localized
 * labels. The constructor hands the root to NoVariableBinding and then looks up fourteen views by
 * ID in one pass. setTranslations stores the model. When the model is not null, it writes a
 * translated name onto each of seven type chips inside chipGroup and the zero-match text onto
 * noResultsView. A null model is stored but leaves earlier texts in place.
 */
package com.quaranix.messenger.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.quaranix.winside.engage.android.R;

import app.globalsearch.GlobalSearchTranslationsUIModel;

/** Data binding of res/layout/fragment_global_search.xml; its variable `translations` names the type chips and the no-results text. */
public class FragmentGlobalSearchBinding extends NoVariableBinding {

    @NonNull public final View searchBarLayout;
    @NonNull public final TextView searchQuery;
    @NonNull public final HorizontalScrollView chipHorizontalView;
    @NonNull public final ChipGroup chipGroup;
    @NonNull public final View recentView;
    @NonNull public final TextView recentTextView;
    @NonNull public final ChipGroup mainChipGroup;
    @NonNull public final Button chipButton;
    @NonNull public final View content;
    @NonNull public final RecyclerView searchRecyclerView;
    @NonNull public final View searchResultsLayout;
    @NonNull public final TextView noResultsView;
    @NonNull public final ScrollView resultsScrollView;
    @NonNull public final LinearLayout resultsContainer;

    /**
     * Holds the model for getTranslations; the views themselves are updated in setTranslations and
     * never read back from here.
     */
    @Nullable
    private GlobalSearchTranslationsUIModel translations;

    /**
     * Each lookup uses findViewById on the root, which also tests the root itself. Results are
     * stored as found.
     */
    private FragmentGlobalSearchBinding(@NonNull View root) {
        super(root);
        searchBarLayout = root.findViewById(R.id.searchBarLayout);
        searchQuery = root.findViewById(R.id.searchQuery);
        chipHorizontalView = root.findViewById(R.id.chipHorizontalView);
        chipGroup = root.findViewById(R.id.chipGroup);
        recentView = root.findViewById(R.id.recentView);
        recentTextView = root.findViewById(R.id.recentTextView);
        mainChipGroup = root.findViewById(R.id.mainChipGroup);
        chipButton = root.findViewById(R.id.chipButton);
        content = root.findViewById(R.id.content);
        searchRecyclerView = root.findViewById(R.id.searchRecyclerView);
        searchResultsLayout = root.findViewById(R.id.searchResultsLayout);
        noResultsView = root.findViewById(R.id.noResultsView);
        resultsScrollView = root.findViewById(R.id.resultsScrollView);
        resultsContainer = root.findViewById(R.id.resultsContainer);
    }

    @Nullable
    public GlobalSearchTranslationsUIModel getTranslations() {
        return translations;
    }

    /** The chips take the translated type names that have arrived. */
    public void setTranslations(@Nullable GlobalSearchTranslationsUIModel translations) {
        this.translations = translations;
        // Returning early on null keeps whatever chip and no-results texts were set before; only
        // the stored model changes.
        if (translations == null) {
            return;
        }
        // Each chip is looked up inside chipGroup, not mainChipGroup, so views with these IDs
        // outside chipGroup are not renamed.
        name(R.id.global_search_chip_pages, translations.getPages());
        name(R.id.global_search_chip_communities, translations.getCommunities());
        name(R.id.global_search_chip_events, translations.getEvents());
        name(R.id.global_search_chip_timeline_posts, translations.getTimelinePosts());
        name(R.id.global_search_chip_files, translations.getFiles());
        name(R.id.global_search_chip_blog_articles, translations.getBlogArticles());
        name(R.id.global_search_chip_wiki_articles, translations.getWikiArticles());
        // There is no null test here, unlike in name: whatever getZeroMatchText returns is written
        // to the view.
        noResultsView.setText(translations.getZeroMatchText());
    }

    /**
     * Does nothing when the chip is not found or the text is null, so a partial model renames only
     * the chips it has text for. For example, a model with only pages and files set renames two
     * chips and leaves the other five as they were.
     */
    private void name(int chipId, @Nullable String text) {
        Chip chip = chipGroup.findViewById(chipId);
        if (chip != null && text != null) {
            chip.setText(text);
        }
    }

    @NonNull
    public static FragmentGlobalSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated without attaching it, so bind receives the fragment's own root
        // and not the parent.
        View root = inflater.inflate(R.layout.fragment_global_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentGlobalSearchBinding bind(@NonNull View rootView) {
        // bind does no checks of its own; all lookups run in the constructor.
        return new FragmentGlobalSearchBinding(rootView);
    }
}
