/*
 * Runs a coroutine body that saves one attachment through the DAO of an AttachmentDocs view.
 * create builds a fresh copy bound to a new continuation and carries over the captured docs and
 * attachment. invoke routes a scope and continuation through create and then invokeSuspend.
 * invokeSuspend returns whatever save returns and never suspends itself.
 */
package app.setup;

import com.quaranix.messenger.android.io.persistence.data.Attachment;
import com.quaranix.messenger.android.views.AttachmentDocs;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class AttachmentSaveCoroutine extends SuspendLambda implements Function2 {
    public final Attachment attachment;
    public final AttachmentDocs docs;

    public AttachmentSaveCoroutine(AttachmentDocs attachmentDocs, Attachment attachment, Continuation continuation) {
        super(2, continuation);
        this.docs = attachmentDocs;
        this.attachment = attachment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new AttachmentSaveCoroutine(this.docs, this.attachment, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a CoroutineScope and the second a Continuation; other types
        // throw ClassCastException before any save.
        return ((AttachmentSaveCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows if the resume value holds a failure, so a failed start never reaches the save
        // call.
        ResultKt.throwOnFailure(obj);
        return this.docs.getAttachmentDao().save(this.attachment);
    }
}
