/*
 * Maps one input value to one output according to surface, so one Function1 type can serve many
 * small callbacks. These include logging errors with Timber, testing for Failure or non-blank
 * text, building items from communities and files, and reading ids, counts and names. Others
 * measure button layouts in pixels, turn a Retrofit response into a Result, or scroll a
 * RecyclerView to the top. Branches that cast their input throw ClassCastException on another
 * type. Surfaces 4, 12, 18 and 20 ignore the input and return Unit, and any value outside 0 to 28
 * falls to the CharSequence blank check.
 */
package app.di2

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.documents.ui.FileDetailsItem
import app.timeline.tracking.AttachmentUpload
import app.timeline.tracking.CommunityFile
import app.timeline.tracking.FileAttachment
import model.MessageItem as FileItem
import app.timeline.tracking.UploadProgress
import com.quaranix.messenger.android.feature.channel.ExpandableImageButtonLayout
import com.quaranix.messenger.android.feature.channel.ExpandableImageButtonLayout2
import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.messenger.android.io.persistence.data.FileDetails
import com.quaranix.messenger.android.io.persistence.data.WikiArticle
import communities.CommunityItem
import communities.ProtectedState
import retrofit2.Response as ApiResponse
import timber.log.Timber
import translations.Failure
import data.Resource
import util.UiUtils as ViewUtils

/** A set of small mapping functions; [surface] selects which one runs. */
class ResultMapper(val surface: Int) : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? = when (surface) {
        0 -> {
            // Surfaces 0, 8, 17 and 19 behave the same way: they log the throwable, which may be
            // null, and return Unit.
            Timber.e(it as Throwable?)
            Unit
        }
        // True for anything that is not a Failure, including null; surfaces 1 to 3 are identical.
        1 -> it !is Failure
        2 -> it !is Failure
        3 -> it !is Failure
        4 -> Unit
        5 -> FileDetailsItem(it as FileDetails)
        6 -> (it as WikiArticle?)?.id
        // Yields 0 when the resource carries no data.
        7 -> (it as Resource<*>).data()?.let { wikiArticle -> wikiArticle as WikiArticle }?.commentCount ?: 0
        8 -> {
            Timber.e(it as Throwable?)
            Unit
        }
        9 -> (it as UploadProgress).count.toInt()
        // Drops audio attachments whose extension matches the known audio pattern.
        10 -> (it as List<FileItem>).filter { fileItem ->
            val contentType = fileItem.attachment.contentType
            // An item is dropped only when all three hold: its content type starts with audio/,
            // its extension is non-null, and the whole extension matches namePattern. A null
            // content type keeps the item.
            !(contentType != null && contentType.startsWith("audio/") &&
                fileItem.attachment.extension.let { extension ->
                    extension != null && AttachmentUpload.namePattern.matches(extension)
                })
        }
        11 -> (it as CommunityFile).displayName
        12 -> Unit
        13 -> {
            // Collapsed height is one 36 dp button plus 4 dp, each converted to pixels separately.
            val buttonHeight = ViewUtils.dpToPx(36)
            ViewUtils.dpToPx(4) + buttonHeight
        }
        14 -> {
            val buttons = (it as ExpandableImageButtonLayout).buttons
            val size = buttons.size
            // Expanded height is n buttons of 36 dp plus n − 1 gaps of 8 dp. For example, three
            // buttons give 3×36 + 2×8 = 124 dp, converted piecewise to pixels.
            val buttonsHeight = ViewUtils.dpToPx(36) * size
            ViewUtils.dpToPx(8) * (buttons.size - 1) + buttonsHeight
        }
        15 -> (it as ExpandableImageButtonLayout2).collapsedHeight
        16 -> (it as ExpandableImageButtonLayout2).expandedHeight
        17 -> {
            Timber.e(it as Throwable?)
            Unit
        }
        18 -> Unit
        19 -> {
            Timber.e(it as Throwable?)
            Unit
        }
        20 -> Unit
        21 -> {
            it as ApiResponse<*>
            // isSuccessful follows the HTTP status being 2xx. Otherwise the error body text, or
            // null when there is none, becomes the exception message.
            if (it.raw().isSuccessful) {
                Result.success(Unit)
            } else {
                Result.failure(RuntimeException(it.errorBody()?.string()))
            }
        }
        22 -> {
            (it as RecyclerView).smoothScrollToPosition(0)
            Unit
        }
        23 -> CommunityItem(it as Community)
        24 -> CommunityItem(it as Community)
        25 -> CommunityItem(it as Community)
        // A null community yields null instead of a LiveData.
        26 -> (it as Community?)?.let { community ->
            val liveData = MutableLiveData<ProtectedState>()
            // The match is exact and case-sensitive. The second ProtectedState flag is true only
            // for non-members, and postValue delivers the value to observers later on the main
            // thread.
            val isProtected = community.visibility == "PROTECTED"
            if (community.isMember()) {
                liveData.postValue(ProtectedState(isProtected, false))
            } else {
                liveData.postValue(ProtectedState(isProtected, true))
            }
            liveData
        }
        27 -> FileAttachment(it as CommunityFile)
        // Strips leading and trailing whitespace.
        28 -> (it as String).trim().toString()
        else -> (it as CharSequence).isNotBlank()
    }
}
