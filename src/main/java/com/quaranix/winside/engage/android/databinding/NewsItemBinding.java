/*
 * Holds the views of one inflated news row so callers reach them without searching again. inflate
 * builds the row, the private constructor groups its views into the article content and the sender
 * line, and sectionTitle names the same text view as the content's sender name. Both groups search
 * the one root, so all their ids must belong to the news_item layout.
 */
package com.quaranix.winside.engage.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaranix.winside.engage.android.R;

/** View binding of res/layout/news_item.xml: a news row's content and its sender line. */
public final class NewsItemBinding implements ViewBinding {

    /** The row's article views. */
    public static final class Content {
        @NonNull public final TextView senderName;
        @NonNull public final TextView title;
        @NonNull public final TextView teaser;
        @NonNull public final TextView date;
        @NonNull public final ImageView articleImage;
        @NonNull public final ImageView pageAvatarImage;
        @NonNull public final TextView pageAvatarReplacementInitial;
        /** Who published the article, shown when it has an original author. */
        @NonNull public final TextView publishedBy;

        /**
         * Each article view is found once here under the row's root, searching the whole tree, so
         * the holder reuses them without further lookups.
         */
        Content(View root) {
            senderName = root.findViewById(R.id.news_sender_name);
            title = root.findViewById(R.id.news_title);
            teaser = root.findViewById(R.id.news_teaser);
            date = root.findViewById(R.id.news_date);
            articleImage = root.findViewById(R.id.news_article_image);
            pageAvatarImage = root.findViewById(R.id.page_avatar_image);
            pageAvatarReplacementInitial = root.findViewById(R.id.page_avatar_replacement_initial);
            publishedBy = root.findViewById(R.id.news_published_by);
        }
    }

    /** The row's sender line. */
    public static final class SenderInfo {
        @NonNull public final LinearLayout newsSenderLayout;

        /**
         * The sender line comes from the same root as the content, not from a separately inflated
         * view.
         */
        SenderInfo(View root) {
            newsSenderLayout = root.findViewById(R.id.news_sender_layout);
        }
    }

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Content content;

    @NonNull
    public final SenderInfo senderInfo;

    /** The sender's name, whose context colours the published-by author (CallbackDispatcher 11). */
    @NonNull
    public final TextView sectionTitle;

    private NewsItemBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.content = new Content(rootView);
        this.senderInfo = new SenderInfo(rootView);
        // sectionTitle and content.senderName are one TextView, so a change made through either
        // shows in the other.
        this.sectionTitle = content.senderName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout's own root, which the cast below needs;
        // with attach true, inflate would return the parent instead, so attaching is done by hand
        // next.
        View root = inflater.inflate(R.layout.news_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The layout's root must be a LinearLayout, or this cast throws a ClassCastException.
        return new NewsItemBinding((LinearLayout) root);
    }
}
