/*
 * Suspend callback that, when the owner reports shouldSaveResponse, hands owner.saveResponse a
 * MoreOptionsClick block for the owner together with the actor's send channel.
 */
package app.messaging

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlin.jvm.internal.Ref

class SaveResponseContinuation(
    val owner: FilePickerClick,
    val saveResponseActor: Ref.ObjectRef<SendChannel<MutablePatchTemplate>>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (owner.shouldSaveResponse()) {
            val block = MoreOptionsClick(owner)
            // The channel is read from the shared box at call time, so one set after construction
            // is seen; if it is still unset this fails as an uninitialized lateinit property
            // would.
            val sendChannel = saveResponseActor.element
                ?: throw UninitializedPropertyAccessException(
                    "lateinit property saveResponseActor has not been initialized"
                )
            owner.saveResponse(block, sendChannel)
        }
    }
}
