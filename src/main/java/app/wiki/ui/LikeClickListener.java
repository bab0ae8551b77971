/*
 * Click listener for a wiki article's social bar. Label 0 sends a like or unlike for the
 * fragment's article through its view model, and any other label opens the likes list for the view
 * model's article id.
 */
package app.wiki.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranix.messenger.android.feature.apps.wikis.WikiArticleViewModel;
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse;
import com.quaranix.messenger.android.io.model.receive.TargetTypeEnum;
import com.quaranix.messenger.android.io.persistence.data.WikiArticle;
import com.quaranix.messenger.android.views.SocialComponents2;

public final class LikeClickListener implements View.OnClickListener {
    public final int label;
    public final SocialComponents2 $socialComponents;
    public final WikiDetailFragment fragment;

    public LikeClickListener(final SocialComponents2 $socialComponents, WikiDetailFragment fragment, int n) {
        this.label = n;
        this.$socialComponents = $socialComponents;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(final View view) {
        switch (this.label) {
            case 0: {
                // Haptic feedback is given on every click with label 0, even when no article is
                // loaded.
                view.performHapticFeedback(3);
                TextView likeText = this.$socialComponents.getBinding().likeText;
                // Without a loaded article, the click does nothing beyond the feedback.
                if (this.fragment.wikiArticle != null) {
                    WikiArticleViewModel viewModel = this.fragment.getViewModel();
                    TargetTypeEnum targetType = TargetTypeEnum.WIKI_ARTICLE;
                    WikiArticle article = this.fragment.wikiArticle;
                    String id;
                    if (article != null) {
                        id = article.id;
                    }
                    else {
                        id = null;
                    }
                    // A missing id is sent as an empty string instead of null.
                    String targetId = id == null ? "" : id;
                    String userId = this.fragment.getSession().getUserId();
                    LikeCountResponse response = (LikeCountResponse) this.fragment.getViewModel().likeCount.getValue();
                    // like unless the sender already liked it
                    boolean like = response == null || !response.getLikedBySender();
                    // likeCount is read a second time for the sender's reaction, which is null
                    // when no count has arrived.
                    LikeCountResponse currentResponse = (LikeCountResponse) this.fragment.getViewModel().likeCount.getValue();
                    // Example: a response with likedBySender true sends like false, that is an
                    // unlike, while a null response sends like true.
                    viewModel.sendLike(targetType, targetId, userId, like, null, currentResponse != null ? currentResponse.getSenderReaction() : null);
                }
                return;
            }
            default: {
                ImageView likesIcon = this.$socialComponents.getBinding().likesIcon;
                // Uses the view model's articleId rather than the fragment's wikiArticle, cast to
                // String, along with the WIKI_ARTICLE target value.
                this.fragment.getLikesNavigator().showLikes((String) this.fragment.getViewModel().articleId.getValue(), TargetTypeEnum.WIKI_ARTICLE.getValue());
                return;
            }
        }
    }
}
