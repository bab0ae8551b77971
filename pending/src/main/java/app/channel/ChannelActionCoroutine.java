/*
 * Runs one channel action as a coroutine body: the view model, channel id and action string
 * captured at construction go to the view model's channelActions.perform, and the body finishes
 * without suspending.
 */
package app.channel;

import com.quaranix.messenger.android.feature.channel.ChannelViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ChannelActionCoroutine extends SuspendLambda implements Function2 {
    public final ChannelViewModel viewModel;
    public final String channelId;
    public final String action;

    public ChannelActionCoroutine(ChannelViewModel channelViewModel, String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.viewModel = channelViewModel;
        this.channelId = str;
        this.action = str2;
    }

    /**
     * Builds a fresh instance with the same captured values, bound to the given continuation; the
     * scope argument is ignored.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.channelId;
        String str2 = this.action;
        return new ChannelActionCoroutine(this.viewModel, str, str2, continuation);
    }

    /**
     * Creates a new instance and runs its body at once, discarding the body's result and returning
     * Unit.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        ChannelActionCoroutine channelActionCoroutine = (ChannelActionCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        channelActionCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the coroutine was resumed with a failure, so perform never runs after an
        // error.
        ResultKt.throwOnFailure(obj);
        this.viewModel.channelActions.perform(this.channelId, this.action);
        return Unit.INSTANCE;
    }
}
