/*
 * Sets the state that the view model's isSending() returns from a page Resource. The state becomes
 * true when the page exists and its kudosDisabled flag is false, and false otherwise. invoke
 * passes the Resource to create, which stores it on a new instance bound to the caller's
 * continuation, and the body reads it once without suspending.
 */
package app.kudos.ui2;

import data.Resource;

import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel;
import com.quaranix.messenger.android.io.persistence.data.Page;

import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class PageCheckAction extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * This field is filled only by create after construction, so invokeSuspend needs create to
     * have set it first.
     */
    public Object pageSource;
    public final CreateKudosViewModel model;

    public PageCheckAction(CreateKudosViewModel createKudosViewModel, Continuation continuation) {
        super(2, continuation);
        this.model = createKudosViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PageCheckAction result = new PageCheckAction(this.model, continuation);
        result.pageSource = obj;
        return result;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PageCheckAction) create((Resource) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        Resource pageSource = (Resource) this.pageSource;
        MutableState state = this.model.isSending();
        // For example, a page with kudosDisabled true yields false, and so does missing data.
        Page page = (Page) pageSource.getData();
        state.setValue(Boxing.boxBoolean(page != null && !page.kudosDisabled));
        return Unit.INSTANCE;
    }
}
