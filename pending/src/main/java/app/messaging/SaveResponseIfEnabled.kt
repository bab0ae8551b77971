/*
 * When the owner reports shouldSaveDeferredResponse, passes owner.saveResponse a block that awaits
 * owner.responseAsync, together with the actor's send channel.
 */
package app.messaging

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlin.jvm.internal.Ref

class SaveResponseIfEnabled(
    val owner: FilePickerClick,
    val saveResponseActor: Ref.ObjectRef<SendChannel<MutablePatchTemplate>>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (owner.shouldSaveDeferredResponse()) {
            val block = AwaitDeferredResult(owner)
            // Read from the shared box at call time rather than at construction; an unset channel
            // throws as an uninitialized lateinit property would.
            val sendChannel = saveResponseActor.element
                ?: throw UninitializedPropertyAccessException(
                    "lateinit property saveResponseActor has not been initialized"
                )
            owner.saveResponse(block, sendChannel)
        }
    }
}
