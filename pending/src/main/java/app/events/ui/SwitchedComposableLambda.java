/*
 * Keeps up to five captured values and two ints. On invoke with a composer and an Integer, it
 * calls one of seven UI helpers, casts the slots back to that helper's types, and returns t0_2.a.
 * The two ints swap roles between branches. In cases 0, 2, 3 and 4, changedFlags is a plain
 * argument and defaultFlags gets bit 0 set through d2.s_2.n. Cases 1, 5 and the default instead
 * set bit 0 on changedFlags and pass defaultFlags raw as the last argument. Every constructor
 * places its arguments so that the helper receives them in that constructor's parameter order.
 */
package app.events.ui;

import androidx.media3.exoplayer.ExoPlayer;

import as.t0_2;

import com.quaranix.messenger.android.io.persistence.data.Community;
import com.quaranix.messenger.android.io.persistence.data.Page;

import app.community.ui.CommunityUiKt;

import app.core.BaseUrlResolver;

import dashboard.ContentResult;

import layouts.ComposeLayoutHelpers;

import app.social.ui.SocialUiHelpers;

import theme.ComposeThemeHelpers;

import java.util.List;

/** Recomposition callback shared by several composables; caseIndex selects the one to call again. */
public final class SwitchedComposableLambda implements os.n_2 {
    /**
     * Values 0 to 5 select a branch. 6, and any other value, runs the default ContentList branch.
     */
    public final int caseIndex;
    /**
     * Depending on the branch, this is either a plain argument or the value that gets bit 0 set;
     * see the class notes.
     */
    public final int changedFlags;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final int defaultFlags;

    @Override
    public final Object invoke(Object composer, Object arg2) {
        int i = changedFlags;
        int i2 = defaultFlags;
        t0_2 unit = t0_2.a;
        switch (caseIndex) {
            case 0:
                List participants = (List) first;
                os.a_2 onAddParticipants = (os.a_2) second;
                os.a_2 onReset = (os.a_2) third;
                String primaryTextColor = (String) fourth;
                String secondaryTextColor = (String) fifth;
                d2.n_2 composer2 = (d2.n_2) composer;
                ((Integer) arg2).intValue();
                // changedFlags leads as a plain int, and defaultFlags gets bit 0 set; for example,
                // a stored 2 is passed as n(3).
                SocialUiHelpers.participantsSection(i, participants, onAddParticipants, onReset, primaryTextColor, secondaryTextColor, composer2, d2.s_2.n(i2 | 1));
                return unit;
            case 1:
                String host = (String) first;
                String relation = (String) third;
                String primaryTextColor2 = (String) fourth;
                String secondaryTextColor2 = (String) fifth;
                os.a_2 onOpenHost = (os.a_2) second;
                d2.n_2 composer3 = (d2.n_2) composer;
                ((Integer) arg2).intValue();
                // The argument order fourth, fifth, first, third, second undoes the slot layout of
                // the four-String constructor, so hostedBySection receives str, str2, str3, str4,
                // action0.
                SocialUiHelpers.hostedBySection(primaryTextColor2, secondaryTextColor2, host, relation, onOpenHost, composer3, d2.s_2.n(i | 1), i2);
                return unit;
            case 2:
                Community community = (Community) first;
                ra.i_2 imageFetcher = (ra.i_2) second;
                BaseUrlResolver baseUrlProvider = (BaseUrlResolver) third;
                os.n_2 onClick = (os.n_2) fourth;
                os.k_2 fileDownloader = (os.k_2) fifth;
                d2.n_2 composer4 = (d2.n_2) composer;
                ((Integer) arg2).intValue();
                // first must be a Community here, while case 3 expects a Page in the same slot.
                // The caseIndex given to the shared constructor therefore decides which cast has
                // to succeed.
                CommunityUiKt.CommunityCard(community, i, imageFetcher, baseUrlProvider, onClick, fileDownloader, composer4, d2.s_2.n(i2 | 1));
                return unit;
            case 3:
                Page page = (Page) first;
                ra.i_2 imageFetcher2 = (ra.i_2) second;
                BaseUrlResolver baseUrlProvider2 = (BaseUrlResolver) third;
                os.n_2 onClick2 = (os.n_2) fourth;
                os.k_2 fileDownloader2 = (os.k_2) fifth;
                d2.n_2 composer5 = (d2.n_2) composer;
                ((Integer) arg2).intValue();
                ComposeLayoutHelpers.PageContent(page, i, imageFetcher2, baseUrlProvider2, onClick2, fileDownloader2, composer5, d2.s_2.n(i2 | 1));
                return unit;
            case 4:
                ContentResult contentResult = (ContentResult) first;
                ra.i_2 imageFetcher3 = (ra.i_2) second;
                BaseUrlResolver baseUrlProvider3 = (BaseUrlResolver) third;
                os.n_2 selectionContent = (os.n_2) fourth;
                os.n_2 footerContent = (os.n_2) fifth;
                d2.n_2 composer6 = (d2.n_2) composer;
                ((Integer) arg2).intValue();
                // Reached only through the generic constructor with caseIndex 4; changedFlags is
                // ThemedContent's first argument.
                ComposeThemeHelpers.ThemedContent(i, contentResult, imageFetcher3, baseUrlProvider3, selectionContent, footerContent, composer6, d2.s_2.n(i2 | 1));
                return unit;
            case 5:
                ExoPlayer player = (ExoPlayer) first;
                os.a_2 onRefresh = (os.a_2) second;
                p2.r_2 modifier = (p2.r_2) third;
                String errorText = (String) fourth;
                String errorDescription = (String) fifth;
                d2.n_2 composer7 = (d2.n_2) composer;
                ((Integer) arg2).intValue();
                // errorText is read from fourth and onRefresh from second, which reproduces the
                // parameter order of the ExoPlayer constructor.
                SocialUiHelpers.VideoPlayerSection(player, errorText, modifier, onRefresh, errorDescription, composer7, d2.s_2.n(i | 1), i2);
                return unit;
            default:
                List alerts = (List) first;
                ra.i_2 iconLoader = (ra.i_2) second;
                p2.r_2 styleManager = (p2.r_2) third;
                BaseUrlResolver urlResolver = (BaseUrlResolver) fourth;
                os.n_2 onClick3 = (os.n_2) fifth;
                d2.n_2 composer8 = (d2.n_2) composer;
                ((Integer) arg2).intValue();
                // The List constructor's caseIndex 6 selects this branch. Any caseIndex above 5
                // from the generic constructors lands here too, with the same casts.
                ComposeLayoutHelpers.ContentList(alerts, iconLoader, styleManager, urlResolver, onClick3, composer8, d2.s_2.n(i | 1), i2);
                return unit;
        }
    }

    /**
     * Generic constructor for cases 0 and 4. i becomes changedFlags, i2 becomes defaultFlags, and
     * i3 becomes caseIndex.
     */
    public SwitchedComposableLambda(int i, Object obj, Object obj2, Object obj3, Object obj4, Object obj5, int i2, int i3) {
        this.caseIndex = i3;
        this.changedFlags = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.fifth = obj5;
        this.defaultFlags = i2;
    }

    /**
     * Fixes caseIndex 5. str is stored in fourth and action0 in second.
     */
    public SwitchedComposableLambda(ExoPlayer exoPlayer, String str, p2.r_2 modifier, os.a_2 action0, String str2, int i, int i2) {
        this.caseIndex = 5;
        this.first = exoPlayer;
        this.fourth = str;
        this.third = modifier;
        this.second = action0;
        this.fifth = str2;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    /**
     * Used for cases 2 and 3. obj must be a Community for 2 or a Page for 3, i is passed to the
     * helper as a plain int, and i3 is caseIndex.
     */
    public SwitchedComposableLambda(Object obj, int i, ra.i_2 imageLoader, BaseUrlResolver baseUrlResolver, os.n_2 twoArgFunction, os.k_2 function1, int i2, int i3) {
        this.caseIndex = i3;
        this.first = obj;
        this.changedFlags = i;
        this.second = imageLoader;
        this.third = baseUrlResolver;
        this.fourth = twoArgFunction;
        this.fifth = function1;
        this.defaultFlags = i2;
    }

    /**
     * Fixes caseIndex 1. The four Strings are stored in fourth, fifth, first and third, and the
     * action in second.
     */
    public SwitchedComposableLambda(String str, String str2, String str3, String str4, os.a_2 action0, int i, int i2) {
        this.caseIndex = 1;
        this.fourth = str;
        this.fifth = str2;
        this.first = str3;
        this.third = str4;
        this.second = action0;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    /**
     * Fixes caseIndex 6, so invoke always takes the default ContentList branch.
     */
    public SwitchedComposableLambda(List list, ra.i_2 imageLoader, p2.r_2 modifier, BaseUrlResolver baseUrlResolver, os.n_2 twoArgFunction, int i, int i2) {
        this.caseIndex = 6;
        this.first = list;
        this.second = imageLoader;
        this.third = modifier;
        this.fourth = baseUrlResolver;
        this.fifth = twoArgFunction;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }
}
