/*
 * Holds every argument of one SocialUiHelpers.KudosScreen call and repeats that call when invoked.
 * The constructor only stores values. invoke takes a d2.n_2 composer as its first argument, copies
 * the stored fields into locals and passes them to KudosScreen unchanged and in the same order,
 * then returns t0_2.a.
 */
package app.kudos.ui2;

import as.t0_2;

import app.attachments.UrlOpener;
import app.cache2.MentionSuggestions;
import app.core.BaseUrlResolver;
import app.images.ImageLoader;
import app.kudos.data.KudosAudience;
import app.markdown.MarkdownRenderer;
import app.social.ui.SocialUiHelpers;
import app.timeline.PermissionsCallback;
import app.translations.TranslationsRepository;

import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel;

public final class CreateKudosScreenLambda implements os.n_2 {

    /**
     * The first twelve fields map one to one, in order, onto the leading parameters of
     * KudosScreen. changed and changed1 are the two ints passed after the composer.
     */
    public final CreateKudosViewModel viewModel;
    public final ImageLoader imageLoader;
    public final BaseUrlResolver baseUrlResolver;
    public final PermissionsCallback permissionsCallback;
    public final UrlOpener urlOpener;
    public final MarkdownRenderer markdownRenderer;
    public final TranslationsRepository translationsRepository;
    public final MentionSuggestions mentionSuggestions;
    public final boolean enabled;
    public final KudosAudience kudosAudience;
    public final os.p_2 onSubmit;
    public final os.a_2 attachmentsState;
    public final int changed;
    public final int changed1;

    public CreateKudosScreenLambda(CreateKudosViewModel createKudosViewModel, ImageLoader imageLoader, BaseUrlResolver baseUrlResolver, PermissionsCallback permissionsCallback, UrlOpener urlOpener, MarkdownRenderer markdownRenderer, TranslationsRepository translationsRepository, MentionSuggestions mentionSuggestions, boolean enabled, KudosAudience kudosAudience, os.p_2 onSubmit, os.a_2 attachmentsState, int changed, int changed1) {
        this.viewModel = createKudosViewModel;
        this.imageLoader = imageLoader;
        this.baseUrlResolver = baseUrlResolver;
        this.permissionsCallback = permissionsCallback;
        this.urlOpener = urlOpener;
        this.markdownRenderer = markdownRenderer;
        this.translationsRepository = translationsRepository;
        this.mentionSuggestions = mentionSuggestions;
        this.enabled = enabled;
        this.kudosAudience = kudosAudience;
        this.onSubmit = onSubmit;
        this.attachmentsState = attachmentsState;
        this.changed = changed;
        this.changed1 = changed1;
    }

    /**
     * The first argument must be a d2.n_2 and the second an Integer, or the casts throw
     * ClassCastException. The Integer is unboxed but its value is never used, so every call passes
     * the stored ints, not the caller's.
     */
    @Override
    public final Object invoke(Object obj, Object num) {
        d2.n_2 composer = (d2.n_2) obj;
        ((Integer) num).intValue();
        CreateKudosViewModel createKudosViewModel = this.viewModel;
        ImageLoader imageLoader = this.imageLoader;
        BaseUrlResolver baseUrlResolver = this.baseUrlResolver;
        PermissionsCallback permissionsCallback = this.permissionsCallback;
        UrlOpener urlOpener = this.urlOpener;
        MarkdownRenderer markdownRenderer = this.markdownRenderer;
        TranslationsRepository translationsRepository = this.translationsRepository;
        MentionSuggestions mentionSuggestions = this.mentionSuggestions;
        boolean enabled = this.enabled;
        KudosAudience kudosAudience = this.kudosAudience;
        os.p_2 onSubmit = this.onSubmit;
        os.a_2 attachmentsState = this.attachmentsState;
        // Only changed gets its lowest bit forced on before d2.s_2.n, while changed1 goes through
        // unaltered. For example, a stored changed of 6 is passed as 7, and a 7 stays 7.
        SocialUiHelpers.KudosScreen(createKudosViewModel, imageLoader, baseUrlResolver, permissionsCallback, urlOpener, markdownRenderer, translationsRepository, mentionSuggestions, enabled, kudosAudience, onSubmit, attachmentsState, composer, d2.s_2.n(this.changed | 1), d2.s_2.n(this.changed1));
        return t0_2.a;
    }
}
