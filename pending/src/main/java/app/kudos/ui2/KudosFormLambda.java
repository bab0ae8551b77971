/*
 * Repeats one of two composable calls, chosen by kind: kind 0 forwards stored arguments to
 * KudosFormComposables.KudosForm, and kind 1 forwards them to ActionListComposables.ActionList.
 * Each constructor sets kind and fills the shared fields. invoke casts the Object-typed fields
 * back to the types its branch expects. Both branches take a d2.n_2 composer as the first
 * argument, unbox the Integer second argument without using it, and return t0_2.a.
 */
package app.kudos.ui2;

import as.t0_2;

import app.attachments.UrlOpener;
import app.common.ActionListComposables;
import app.core.BaseUrlResolver;
import app.images.ImageLoader;
import app.kudos.form.KudosFormComposables;
import app.markdown.MarkdownRenderer;
import app.timeline.PermissionsCallback;
import app.translations.TranslationsRepository;

import java.util.List;

// Two composable call sites share this class; the second one stores its callbacks in the same slots.
public final class KudosFormLambda implements os.n_2 {

    /**
     * Selects the branch in invoke: the first constructor sets 0 and the second sets 1. Any value
     * other than 0 goes to the ActionList branch.
     */
    public final int kind;
    public final String title;
    /**
     * Fields typed Object hold a different type for each kind, so read them only through the casts
     * of the branch that matches kind. For kind 1, body holds onFirst and translationsRepository
     * holds the Boolean selected.
     */
    public final Object body;
    public final List recipients;
    public final Object permissionsCallback;
    public final Object imageLoader;
    public final Object baseUrlResolver;
    public final Object urlOpener;
    public final Object markdownRenderer;
    public final boolean enabled;
    public final Object translationsRepository;
    public final List attachments;
    public final int changed;
    public final int changed1;
    public final int defaults;

    /**
     * Builds a kind 0 instance for KudosForm. changed, changed1 and defaults are the three
     * trailing ints that KudosForm receives after the composer.
     */
    public KudosFormLambda(String title, String body, List recipients, PermissionsCallback permissionsCallback, ImageLoader imageLoader, BaseUrlResolver baseUrlResolver, UrlOpener urlOpener, MarkdownRenderer markdownRenderer, boolean enabled, TranslationsRepository translationsRepository, List attachments, int changed, int changed1, int defaults) {
        this.kind = 0;
        this.title = title;
        this.body = body;
        this.recipients = recipients;
        this.permissionsCallback = permissionsCallback;
        this.imageLoader = imageLoader;
        this.baseUrlResolver = baseUrlResolver;
        this.urlOpener = urlOpener;
        this.markdownRenderer = markdownRenderer;
        this.enabled = enabled;
        this.translationsRepository = translationsRepository;
        this.attachments = attachments;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    /**
     * Builds a kind 1 instance for ActionList. Each argument goes into a fixed field, and the
     * default branch of invoke reads the same fields back with the same mapping. Changing one side
     * without the other hands callbacks to the wrong ActionList parameter.
     */
    public KudosFormLambda(List items, os.a_2 onFirst, os.a_2 onSecond, os.a_2 onThird, os.a_2 onFourth, boolean enabled, os.a_2 onFifth, String label, os.a_2 onSixth, Boolean selected, List options, int changed, int changed1, int defaults) {
        this.kind = 1;
        this.recipients = items;
        this.body = onFirst;
        this.permissionsCallback = onSecond;
        this.imageLoader = onThird;
        this.baseUrlResolver = onFourth;
        this.enabled = enabled;
        this.urlOpener = onFifth;
        this.title = label;
        this.markdownRenderer = onSixth;
        this.translationsRepository = selected;
        this.attachments = options;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        t0_2 unit = t0_2.a;
        switch (this.kind) {
            case 0: {
                String title = this.title;
                String body = (String) this.body;
                List recipients = this.recipients;
                PermissionsCallback permissionsCallback = (PermissionsCallback) this.permissionsCallback;
                ImageLoader imageLoader = (ImageLoader) this.imageLoader;
                BaseUrlResolver baseUrlResolver = (BaseUrlResolver) this.baseUrlResolver;
                UrlOpener urlOpener = (UrlOpener) this.urlOpener;
                MarkdownRenderer markdownRenderer = (MarkdownRenderer) this.markdownRenderer;
                boolean enabled = this.enabled;
                TranslationsRepository translationsRepository = (TranslationsRepository) this.translationsRepository;
                List attachments = this.attachments;
                int defaults = this.defaults;
                d2.n_2 composer = (d2.n_2) obj;
                ((Integer) obj2).intValue();
                // As in the other branch, only changed has its lowest bit set before d2.s_2.n.
                // changed1 goes through d2.s_2.n unaltered, and defaults is passed raw without
                // d2.s_2.n.
                KudosFormComposables.KudosForm(title, body, recipients, permissionsCallback, imageLoader, baseUrlResolver, urlOpener, markdownRenderer, enabled, translationsRepository, attachments, composer, d2.s_2.n(this.changed | 1), d2.s_2.n(this.changed1), defaults);
                return unit;
            }
            default: {
                List items = this.recipients;
                os.a_2 onFirst = (os.a_2) this.body;
                os.a_2 onSecond = (os.a_2) this.permissionsCallback;
                os.a_2 onThird = (os.a_2) this.imageLoader;
                os.a_2 onFourth = (os.a_2) this.baseUrlResolver;
                boolean enabled = this.enabled;
                os.a_2 onFifth = (os.a_2) this.urlOpener;
                String label = this.title;
                os.a_2 onSixth = (os.a_2) this.markdownRenderer;
                // Throws ClassCastException if translationsRepository holds anything other than a
                // Boolean. A null passed to the constructor as selected passes the cast as null.
                Boolean selected = (Boolean) this.translationsRepository;
                List options = this.attachments;
                int defaults = this.defaults;
                d2.n_2 composer = (d2.n_2) obj;
                ((Integer) obj2).intValue();
                ActionListComposables.ActionList(items, onFirst, onSecond, onThird, onFourth, enabled, onFifth, label, onSixth, selected, options, composer, d2.s_2.n(this.changed | 1), d2.s_2.n(this.changed1), defaults);
                return unit;
            }
        }
    }
}
