/*
 * Holds the small callbacks that the repository's Rx chains use, picked by the integer kind passed
 * to the constructor. Most kinds check the argument's type with a cast and return Unit, so they
 * serve as success consumers that ignore the value. Kind 9 turns each emitted item into a
 * five-second timer taken from kind 8. The other kinds map a conversation, a list, a map entry or
 * a string to a derived value.
 */
package app.message.repository

import com.quaranix.messenger.android.io.model.receive.CommunityItemResponse
import com.quaranix.messenger.android.io.model.receive.PermissionsResponse
import entity.ConversationWithPermissions
import app.timeline.tracking.AttachmentUpload as FileUpload
import entity.UploadResult
import java.util.concurrent.TimeUnit
import app.message.repository.ConsumerFunctionAdapter as FunctionMapper
import io.reactivex.Flowable
import result.ConversationDetails
import ui.ScreenController

// Groups several small callbacks; [kind] selects which one runs.
class ActionLambda(val kind: Int) : (Any?) -> Any? {
    /**
     * Any other kind, including values above 27, falls to else and expects a String. A cast on
     * null or on a value of the wrong type throws before any work is done.
     */
    override fun invoke(o: Any?): Any? {
        return when (kind) {
            8      -> {
                // Emits once after five seconds; used as the retry delay.
                val unit = TimeUnit.SECONDS
                val scheduler = io.reactivex.schedulers.Schedulers.computation()
                if (unit == null) {
                    throw NullPointerException("unit is null")
                }
                if (scheduler == null) {
                    throw NullPointerException("scheduler is null")
                }
                // The max always yields 5, so the timer waits 5 seconds and then emits 0L once on
                // the computation scheduler.
                Flowable.timer(Math.max(5L, 0L), unit, scheduler)
            }
            // Each upstream item is mapped through the adapter to a new kind-8 timer, which
            // ignores its input. With concurrency Int.MAX_VALUE every timer runs at once, so three
            // quick items give three emissions about five seconds later.
            9      -> (o as Flowable<Any?>).flatMap(FunctionMapper(29, ActionLambda(8)) as io.reactivex.functions.Function<Any?, org.reactivestreams.Publisher<Any?>>, Int.MAX_VALUE)
            7      -> (o as ConversationWithPermissions).let { item ->
                val conversation = item.conversation
                // Changes the conversation object held by item in place and does not make a copy.
                conversation.metadata = item.metadata
                val permissions = item.permissions
                // Rebuilds the permissions as a PermissionsResponse with the seven flags in this
                // order: write, manage, delete, invite, leave, edit, pin.
                conversation.permissions = PermissionsResponse(
                        permissions.canWrite, permissions.canManage,
                        permissions.canDelete, permissions.canInvite,
                        permissions.canLeave, permissions.canEdit, permissions.canPin
                )
                // The second argument is always an empty list.
                ConversationDetails(conversation, emptyList())
            }
            // Calls c on the controller, then returns Unit.
            10     -> (o as ScreenController).let { it.c(); Unit }
            11     -> Unit
            0      -> (o as FileUpload).let { Unit }
            1      -> (o as Int).let { Unit }
            2      -> (o as Int).let { Unit }
            3      -> Unit
            4      -> (o as Boolean).let { Unit }
            5      -> Unit
            // An empty list gives UploadResult.EMPTY in place of an element, so the result is
            // never missing. Otherwise element 0 is returned.
            6      -> (o as List<*>).let { if (it.isEmpty()) UploadResult.EMPTY else it.first() }
            12     -> (o as CommunityItemResponse).let { it.id }
            13     -> (o as Boolean).let { it == true }
            14     -> (o as Boolean).let { it == true }
            15     -> (o as Boolean).let { it == true }
            16     -> (o as Boolean).let { it == true }
            17     -> (o as CharSequence).let { it.isEmpty() }
            18     -> (o as Throwable).let { Unit }
            19     -> (o as Throwable).let { Unit }
            20     -> (o as CharSequence).let { it.isNotEmpty() }
            // An entry with key a and value 1 becomes "a -$- 1".
            21     -> (o as Map.Entry<*, *>).let { "${it.key} -$- ${it.value}" }
            // "text/plain; charset=utf-8" becomes "text/plain". A string without ";" is returned
            // whole.
            22     -> (o as String).let { it.substringBefore(";") }
            23     -> Unit
            24     -> (o as String).let { Unit }
            25     -> Unit
            26     -> (o as String).let { Unit }
            27     -> (o as String).let { Unit }
            else   -> (o as String).let { Unit }
        }
    }
}
