/*
 * Reacts to a community Resource by writing a Boolean into the state that the view model's
 * isSending() returns. The Resource arrives as the first invoke argument, and create stores it on
 * a fresh instance. The body reads it once and sets the state to true only when the community is
 * present and kudos are not disabled for it.
 */
package app.kudos.ui2;

import data.Resource;

import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel;
import com.quaranix.messenger.android.io.persistence.data.Community;

import androidx.compose.runtime.MutableState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.Boxing;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class CommunityCheckAction extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Holds the Resource handed to create. It is set after construction, so invokeSuspend needs
     * create to have run first.
     */
    public Object communitySource;
    public final CreateKudosViewModel model;

    public CommunityCheckAction(CreateKudosViewModel createKudosViewModel, Continuation continuation) {
        super(2, continuation);
        this.model = createKudosViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        CommunityCheckAction result = new CommunityCheckAction(this.model, continuation);
        result.communitySource = obj;
        return result;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((CommunityCheckAction) create((Resource) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        Resource communitySource = (Resource) this.communitySource;
        MutableState state = this.model.isSending();
        Community community = (Community) communitySource.getData();
        // For example, null data or kudosDisabled true both give false, and a community with
        // kudosDisabled false gives true.
        state.setValue(Boxing.boxBoolean(community != null && !community.kudosDisabled));
        return Unit.INSTANCE;
    }
}
