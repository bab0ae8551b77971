/*
 * One function object serves as many mappers, predicates and callbacks, with the branch chosen by
 * an integer variant fixed at construction. Each call casts its argument to the type that branch
 * expects. It then returns a mapped value, a boolean, an Observable or Unit, and any unlisted
 * variant returns false. Passing a value of the wrong type for the variant throws
 * ClassCastException.
 */
package app.timeline.details

import androidx.recyclerview.widget.RecyclerView
import com.quaranix.messenger.android.io.model.receive.ChannelResponse
import com.quaranix.messenger.android.io.model.receive.PreviewStatus
import com.quaranix.messenger.android.io.network.UploadCancelledException
import com.quaranix.messenger.android.io.network.exceptions.AppUpdateForcedException
import com.quaranix.messenger.android.io.persistence.data.Page
import conversation.ConversationItem
import java.io.IOException
import kudos.KudosItem
import model.ChannelFilter
import model.Contact
import model.ContactItem
import model.Conversation
import model.TimelineItemState
import model.ValueHolder
import app.evtaria.ui.PageItem
import evtaria.EvtaRiaState
import data.Resource
import androidx.work.WorkInfo as UploadWork
import androidx.work.WorkInfo.State as UploadWorkState
import io.reactivex.Observable
import retrofit2.Response
import timber.log.Timber
import uploadstatus.Completed
import uploadstatus.Failed
import uploadstatus.InProgress
import uploadstatus.Pending

/**
 * The variant is read on every call and never changes, so an instance always runs the same branch.
 */
class MappingLambda(val variant: Int) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        return when (variant) {
            // A null state or null item gives false instead of throwing, through the safe calls
            // and the == true check.
            0 -> (value as TimelineItemState?)?.item?.isActive == true
            // A missing title becomes an empty string.
            1 -> (value as KudosItem).content.title ?: ""
            2 -> ConversationItem(value as Conversation)
            3 -> Unit
            // True when the channel differs from the empty Channel2 value.
            4 -> (value as app.timeline.tracking.Channel2) != app.timeline.tracking.Channel2.empty()
            5 -> (value as String).trim()
            6 -> !(value as String).isBlank()
            // For input a"b, each pattern gets a""b, and the clause matches rows whose
            // displayName, jobTitle, department or slug contains that text.
            7 -> {
                // Double quotes are doubled so the search text stays inside the quoted LIKE patterns.
                val query = (value as String).replace("\"", "\"\"")
                "((displayName LIKE \"%$query%\") OR (jobTitle LIKE \"%$query%\") OR (department LIKE \"%$query%\") OR (slug LIKE \"%$query%\"))"
            }
            8 -> ContactItem(value as Contact)
            9 -> {
                val response = value as Response<*>
                // Only successful responses are logged, and failures pass silently. Unit is
                // returned either way.
                if (response.raw().isSuccessful) {
                    Timber.d("Success", response)
                }
                Unit
            }
            10 -> {
                Timber.e(value as Throwable)
                Unit
            }
            11 -> Unit
            12 -> {
                val response = value as Response<*>
                // A failed HTTP response becomes an erroring Observable whose message is the error
                // body text, or null when there is no body.
                if (response.raw().isSuccessful) {
                    Observable.just(Unit)
                } else {
                    Observable.error<Unit>(RuntimeException(response.errorBody()?.string()))
                }
            }
            13 -> PageItem(value as Page)
            14 -> {
                // Runs once the list animation has finished.
                (value as RecyclerView).smoothScrollToPosition(0)
                Unit
            }
            15 -> {
                val page = (value as Resource<*>).data as Page?
                when {
                    // The auto-subscribed flag is checked first, so a page with both flags is
                    // AUTOSUBSCRIBED. A missing page is UNSUBSCRIBED.
                    page != null && page.isAutoSubscribed -> EvtaRiaState.AUTOSUBSCRIBED
                    page != null && page.isSubscribed -> EvtaRiaState.SUBSCRIBED
                    else -> EvtaRiaState.UNSUBSCRIBED
                }
            }
            16 -> Unit
            17 -> value as String
            18 -> Unit
            19 -> {
                val error = value as Throwable
                Timber.w(error, error.localizedMessage)
                Unit
            }
            20 -> (value as ChannelResponse).id
            21 -> (value as ChannelFilter).enabled == false
            // A cancelled upload counts as done, like a successful one. A null work info, or any
            // other state such as BLOCKED, maps to IDLE.
            22 -> when ((value as UploadWork?)?.state) {
                UploadWorkState.ENQUEUED -> Pending
                UploadWorkState.RUNNING -> InProgress()
                UploadWorkState.SUCCEEDED -> Completed.DONE
                UploadWorkState.FAILED -> Failed
                UploadWorkState.CANCELLED -> Completed.DONE
                else -> Completed.IDLE
            }
            23 -> (value as ValueHolder).value
            24 -> {
                val set = value as Set<*>?
                !set!!.isEmpty()
            }
            25 -> Unit
            // The preview status call answers the status by its name.
            26 -> value as String? != PreviewStatus.SUCCESS.name
            27 -> {
                val error = value as IOException
                // Only IO errors that are neither a forced app update nor a cancelled upload give
                // true.
                error !is AppUpdateForcedException && error !is UploadCancelledException
            }
            28 -> true
            else -> false
        }
    }
}
