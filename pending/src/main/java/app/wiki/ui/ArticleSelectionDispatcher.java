/*
 * Coroutine body that passes the wiki article currently held by the view model to
 * wikiAppRepository.selectArticle for the captured user. It reads one snapshot of articleLiveData
 * per run and completes without suspending.
 */
package app.wiki.ui;

import com.quaranix.messenger.android.feature.apps.wikis.WikiArticleViewModel;
import com.quaranix.messenger.android.io.persistence.data.WikiArticle;

import data.Resource;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ArticleSelectionDispatcher extends SuspendLambda implements Function2 {
    public final WikiArticleViewModel this$0;
    /**
     * User id fixed at construction and copied into every instance made by create.
     */
    public final int $user;

    public ArticleSelectionDispatcher(WikiArticleViewModel wikiArticleViewModel, int i, Continuation continuation) {
        super(2, continuation);
        this.this$0 = wikiArticleViewModel;
        this.$user = i;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each start gets its own instance with the same view model and user.
        return new ArticleSelectionDispatcher(this.this$0, this.$user, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        ArticleSelectionDispatcher dispatcher = (ArticleSelectionDispatcher) create((CoroutineScope) obj, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        dispatcher.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if resumed with a failed result, before any article is read.
        ResultKt.throwOnFailure(obj);

        // Get the current article ID from the article live data
        Resource resource = (Resource) this.this$0.articleLiveData.d();
        // With no Resource yet, nothing is selected. A Resource whose data is null still triggers
        // a selection, with a null id.
        if (resource != null) {
            final WikiArticle article = (WikiArticle) resource.getData();
            final String s = (article != null) ? article.getId() : null;
            this.this$0.wikiAppRepository.selectArticle(this.$user, s);
        }

        return Unit.INSTANCE;
    }
}
