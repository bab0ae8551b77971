/*
 * Copies the comment carried by a Resource into the view model's comments holder, as a coroutine
 * body that does not suspend. Each invocation binds the captured resource and view model to a new
 * instance, reads the resource's data once and publishes it. The body always completes with Unit.
 */
package app.actions;

import data.Resource;

import com.quaranix.messenger.android.io.persistence.data.Comment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SaveCommentAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Resource commentSource;
    public final SubCommentViewModel viewModel;

    public SaveCommentAction(Resource resource, SubCommentViewModel subCommentViewModel, Continuation continuation) {
        super(2, continuation);
        this.commentSource = resource;
        this.viewModel = subCommentViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SaveCommentAction(this.commentSource, this.viewModel, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SaveCommentAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        // The data must be a Comment or null. Any other type fails this cast with
        // ClassCastException.
        Comment comment = (Comment) this.commentSource.getData();
        // A null payload leaves the current comments value untouched rather than clearing it.
        if (comment != null) {
            this.viewModel.getComments().setValue(comment);
        }
        return Unit.INSTANCE;
    }
}
