/*
 * Coroutine body that starts watching one attachment's transfer state for an audio message row: it
 * asks the holder's file transfer manager for the attachment's LiveData, observes it with the
 * holder's lifecycle owner and observer, and stores it on the holder.
 */
package app.channel;

import com.quaranix.messenger.android.io.persistence.data.Attachment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ObserveAttachmentCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AudioMessageViewHolder holder;
    public final Attachment attachment;

    public ObserveAttachmentCoroutine(AudioMessageViewHolder audioMessageViewHolder, Attachment attachment, Continuation continuation) {
        super(2, continuation);
        this.holder = audioMessageViewHolder;
        this.attachment = attachment;
    }

    /**
     * Copies the holder and attachment into a new instance bound to the continuation; the scope is
     * not used.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ObserveAttachmentCoroutine(this.holder, this.attachment, continuation);
    }

    /**
     * Runs the body at once and returns Unit, ignoring the body's result.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        ObserveAttachmentCoroutine observeAttachmentCoroutine = (ObserveAttachmentCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        observeAttachmentCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        AudioMessageViewHolder audioMessageViewHolder = this.holder;
        androidx.lifecycle.LiveData liveData = audioMessageViewHolder.getFileTransferManager().getAttachmentLiveData(this.attachment);
        // LiveData.observe must be called on the main thread, so this body has to run there;
        // observation ends when the lifecycle owner is destroyed.
        liveData.observe(audioMessageViewHolder.getLifecycleOwner(), audioMessageViewHolder.getAttachmentObserver());
        audioMessageViewHolder.setAttachmentLiveData(liveData);
        return Unit.INSTANCE;
    }
}
