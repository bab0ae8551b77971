package app.timeline.tracking

import com.quaranix.messenger.android.io.model.EventStatus
import com.quaranix.messenger.android.io.model.receive.ImageUrls
import com.quaranix.messenger.android.io.model.receive.ParticipantsLimit
import com.quaranix.messenger.android.io.model.receive.ParticipationPermission
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse

/** An event as the local `event` table stores it; [status] is the user's own answer. */
data class Event(
    val id: String?,
    val slug: String?,
    val typeName: String?,
    val created: Long,
    val modified: Long,
    val displayNameInitials: String?,
    val displayName: String?,
    val color: String?,
    val visibilityName: String?,
    val imageUrls: ImageUrls?,
    val defaultLanguage: String?,
    val usedLanguage: String?,
    val deleted: Boolean,
    val name: String?,
    val place: String?,
    val description: String?,
    val startDate: String?,
    val endDate: String?,
    val timezone: String?,
    val fullDay: Boolean,
    val showParticipants: Boolean,
    val requestDefiniteAnswer: Boolean,
    val status: EventStatus?,
    val attendingCount: Int,
    val isPublic: Boolean,
    val limitedParticipants: ParticipantsLimit?,
    val participationPermission: ParticipationPermission?,
    val host: SenderItemResponse?,
) : java.io.Serializable {
    /** A full-day event shows no times. */
    val allDay: Boolean get() = fullDay

    /** An event is a sender of its own; its sender id is its id. */
    val senderId: String get() = id.orEmpty()

    /** Where the event takes place. */
    val location: String? get() = place

    /** How many take part. */
    val participantsCount: Int get() = attendingCount

    /** The event's title: its name. */
    val title: String? get() = name

    /** No reply button without a participation permission. */
    fun isReplyHidden(): Boolean = participationPermission == null

    /** Full: a participant limit is set and reached. */
    fun isBlocked(): Boolean = limitedParticipants?.participantsLimit?.let { it in 1..attendingCount } ?: false

    /** Over: the event's end lies in the past, so its answer can no longer change. */
    fun requiresAttending(): Boolean =
        app.core.DateFormatHolder.parse(endDate)?.before(java.util.Date()) ?: false
}
