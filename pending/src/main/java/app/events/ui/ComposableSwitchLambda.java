/*
 * Holds up to four captured values and an int. When invoked with a composer and an Integer, it
 * calls one of six UI helpers chosen by caseIndex, casting the values back to that helper's
 * parameter types. Every constructor places its arguments in slots so that the helper receives
 * them in the constructor's own parameter order; the dedicated constructors differ only in which
 * slot holds which value. Every branch returns t0_2.a.
 */
package app.events.ui;

import as.h_2;
import as.t0_2;

import com.quaranix.messenger.android.feature.home.timeline.shareitem.ShareItemViewModel;

import app.core.BaseUrlResolver;

import feed.ComposeFeedScreens;

import kudos.KudosItem;

import layouts.ComposeLayoutHelpers;

import app.social.ui.SocialUiHelpers;

import theme.ComposeThemeHelpers;

import app.timeline.tracking.Event;

import java.util.List;

public final class ComposableSwitchLambda implements os.n_2 {
    /**
     * Values 0 to 4 each pick one helper. Any other value, negative included, falls to the default
     * ItemList branch.
     */
    public final int caseIndex;
    public final Object first;
    public final h_2 fourth;
    public final Object second;
    public final Object third;
    /**
     * Stored unchanged. invoke ORs in bit 0 before passing it through d2.s_2.n, so a stored 4 is
     * passed on as 5, and a stored 5 stays 5.
     */
    public final int flags;

    @Override
    public final Object invoke(Object composer, Object arg2) {
        t0_2 unit = t0_2.a;
        int i = flags;
        switch (caseIndex) {
            case 0:
                Event mediaType = (Event) first;
                String shareLabel = (String) second;
                String sharedByLabel = (String) third;
                os.k_2 onShareClick = (os.k_2) fourth;
                d2.n_2 composer2 = (d2.n_2) composer;
                ((Integer) arg2).intValue();
                SocialUiHelpers.shareRow(mediaType, shareLabel, sharedByLabel, onShareClick, composer2, d2.s_2.n(i | 1));
                return unit;
            case 1:
                KudosItem contact = (KudosItem) first;
                os.k_2 onContactClick = (os.k_2) fourth;
                ra.i_2 imageFetcher = (ra.i_2) second;
                BaseUrlResolver baseUrlProvider = (BaseUrlResolver) third;
                d2.n_2 composer3 = (d2.n_2) composer;
                ((Integer) arg2).intValue();
                SocialUiHelpers.contactRow(contact, onContactClick, imageFetcher, baseUrlProvider, composer3, d2.s_2.n(i | 1));
                return unit;
            case 2:
                p2.r_2 modifier = (p2.r_2) first;
                String callbackUrl = (String) second;
                os.a_2 onSuccess = (os.a_2) third;
                os.a_2 onError = (os.a_2) fourth;
                d2.n_2 composer4 = (d2.n_2) composer;
                ((Integer) arg2).intValue();
                ComposeFeedScreens.FeedScreen(modifier, callbackUrl, onSuccess, onError, composer4, d2.s_2.n(i | 1));
                return unit;
            case 3:
                String linkPreviewText = (String) second;
                os.a_2 onLinkClick = (os.a_2) first;
                os.a_2 onLongPress = (os.a_2) third;
                os.k_2 composableContent = (os.k_2) fourth;
                d2.n_2 composer5 = (d2.n_2) composer;
                ((Integer) arg2).intValue();
                SocialUiHelpers.linkPreview(linkPreviewText, onLinkClick, onLongPress, composableContent, composer5, d2.s_2.n(i | 1));
                return unit;
            case 4:
                ShareItemViewModel viewModel = (ShareItemViewModel) first;
                os.a_2 onSuccess2 = (os.a_2) second;
                os.a_2 onRetry = (os.a_2) third;
                os.a_2 onCancel = (os.a_2) fourth;
                d2.n_2 composer6 = (d2.n_2) composer;
                ((Integer) arg2).intValue();
                ComposeThemeHelpers.ShareItem(viewModel, onSuccess2, onRetry, onCancel, composer6, d2.s_2.n(i | 1));
                return unit;
            default:
                List stateList = (List) first;
                ra.i_2 coverLoader = (ra.i_2) second;
                BaseUrlResolver baseUrlProvider2 = (BaseUrlResolver) third;
                os.n_2 onCardClick = (os.n_2) fourth;
                d2.n_2 composer7 = (d2.n_2) composer;
                ((Integer) arg2).intValue();
                ComposeLayoutHelpers.ItemList(stateList, coverLoader, baseUrlProvider2, onCardClick, composer7, d2.s_2.n(i | 1));
                return unit;
        }
    }

    /**
     * The ints come in this order: flags, then caseIndex. This constructor serves cases 0, 2, 4
     * and the default, whose helpers take first, second, third and fourth in that order. obj must
     * therefore match the selected helper's first parameter type, or invoke fails with
     * ClassCastException.
     */
    public ComposableSwitchLambda(Object obj, Object obj2, Object obj3, h_2 function, int i, int i2) {
        this.caseIndex = i2;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = function;
        this.flags = i;
    }

    /**
     * Fixes caseIndex 3. The String goes to second and the first action goes to first, and invoke
     * swaps them back so that linkPreview receives str, action0, action02, function1.
     */
    public ComposableSwitchLambda(String str, os.a_2 action0, os.a_2 action02, os.k_2 function1, int i) {
        this.caseIndex = 3;
        this.second = str;
        this.first = action0;
        this.third = action02;
        this.fourth = function1;
        this.flags = i;
    }

    /**
     * Fixes caseIndex 1. The arguments fill first, fourth, second and third, which is the slot
     * order contactRow reads, so it receives kudosItem, function1, imageLoader, baseUrlResolver.
     */
    public ComposableSwitchLambda(KudosItem kudosItem, os.k_2 function1, ra.i_2 imageLoader, BaseUrlResolver baseUrlResolver, int i) {
        this.caseIndex = 1;
        this.first = kudosItem;
        this.fourth = function1;
        this.second = imageLoader;
        this.third = baseUrlResolver;
        this.flags = i;
    }
}
