/*
 * Routes one ContentResult to one of two callbacks when invoked. Article content goes to onArticle
 * with its news, and anything else goes to onOther with its id, each paired with the stored index.
 */
package app.kudos.ui;

import kotlin.Unit;

import dashboard.ArticleContentUiModel;
import dashboard.ContentResult;

public final class ContentDispatchAction implements kotlin.jvm.functions.Function0 {

    public final ContentResult content;

    public final kotlin.jvm.functions.Function2 onArticle;

    public final int index;

    public final kotlin.jvm.functions.Function2 onOther;

    public ContentDispatchAction(ContentResult content, kotlin.jvm.functions.Function2 onArticle, int index, kotlin.jvm.functions.Function2 onOther) {
        this.content = content;
        this.onArticle = onArticle;
        this.index = index;
        this.onOther = onOther;
    }

    @Override
    public final Object invoke() {
        ContentResult content = this.content;
        // A null content fails instanceof and so reaches the else branch, where content.getId()
        // throws NullPointerException.
        boolean isArticle = content instanceof ArticleContentUiModel;
        int index = this.index;
        if (isArticle) {
            this.onArticle.invoke(((ArticleContentUiModel) content).getNews(), (Integer) index);
        } else {
            this.onOther.invoke(content.getId(), (Integer) index);
        }
        return Unit.INSTANCE;
    }
}
