/*
 * Serves event data from the REST API, with an in-memory Room database as cache. A detail load
 * reads the cached row first, then fetches from the server, passes the cached status to the
 * conversion and stores the result; a status update posts to the server and then repeats that
 * load. Participants and upcoming events come straight from the API. The paged event list lives in
 * the events state flow: refreshEvents and loadMoreEvents share a mutex, and nextEventPage tracks
 * which page comes next. All labels come from the translations repository.
 */
package app.event.details

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query as dbQuery
import app.dates.DateFormat
import app.timeline.tracking.Event
import app.timeline.tracking.StatusOption
import translations.TranslationsRepository
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.EventStatus
import com.quaranix.messenger.android.io.model.EventStatus.ATTENDING
import com.quaranix.messenger.android.io.model.EventStatus.MAYBE_ATTENDING
import com.quaranix.messenger.android.io.model.EventStatus.NOT_ATTENDING
import com.quaranix.messenger.android.io.model.receive.ContentResponse
import com.quaranix.messenger.android.io.model.receive.EventsParticipantsResponse
import com.quaranix.messenger.android.io.model.send.EventStatusRequest
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import com.quaranix.winside.engage.android.R
import javax.inject.Inject
import kotlinx.coroutines.sync.withLock
import ul.isLastPage

class EventRepository2
    @Inject
    constructor(
        private val coyoApiInterface: CoyoApiInterface,
        private val memoryDatabase: CoyoMemoryDatabase,
        private val translationsRepository: TranslationsRepository,
    ) : EventRepository {
        // Returns null when the server rejects the update; otherwise the event is reloaded by
        // senderId, so the result is whatever loadEventDetails yields, null included.
        override suspend fun updateEventStatus(
            event: Event,
            status: EventStatus,
        ): Event? {
            val response =
                coyoApiInterface.updateEventStatus(
                    event.senderId,
                    EventStatusRequest(status.name),
                )
            if (!response.isSuccessful) {
                return null
            }
            return loadEventDetails(event.senderId)
        }

        override suspend fun loadEventDetails(eventIdOrSlug: String?): Event? {
            // Locally stored event, looked up by id or slug
            val eventDao = memoryDatabase.eventDao()
            // The DAO's converters turn the stored image URL, participant limit, permission and
            // host columns into their types.
            val converters = eventDao.converters
            // Both placeholders get the same value, so one string matches either the id column or
            // the slug column.
            val query = RoomSQLiteQuery.acquire("SELECT * FROM event WHERE id = ? OR slug= ?", 2)
            // A null key binds SQL NULL, and NULL = NULL is never true, so no cached row is found
            // and the server call alone decides the result.
            if (eventIdOrSlug == null) {
                query.bindNull(1)
            } else {
                query.bindString(1, eventIdOrSlug)
            }
            if (eventIdOrSlug == null) {
                query.bindNull(2)
            } else {
                query.bindString(2, eventIdOrSlug)
            }
            val database = eventDao.database
            // Room throws here if this runs inside a suspending transaction; the cursor read below
            // blocks the calling thread.
            database.assertNotSuspendingTransaction()
            val cursor = dbQuery(database, query, false)
            val cachedEvent =
                try {
                    // Each lookup throws if the table lacks that column, so a schema mismatch
                    // fails here before any row is read.
                    val idIndex = getColumnIndexOrThrow(cursor, "id")
                    val slugIndex = getColumnIndexOrThrow(cursor, "slug")
                    val typeNameIndex = getColumnIndexOrThrow(cursor, "typeName")
                    val createdIndex = getColumnIndexOrThrow(cursor, "created")
                    val modifiedIndex = getColumnIndexOrThrow(cursor, "modified")
                    val displayNameInitialsIndex = getColumnIndexOrThrow(cursor, "displayNameInitials")
                    val displayNameIndex = getColumnIndexOrThrow(cursor, "displayName")
                    val colorIndex = getColumnIndexOrThrow(cursor, "color")
                    val visibilityNameIndex = getColumnIndexOrThrow(cursor, "visibilityName")
                    val imageUrlsIndex = getColumnIndexOrThrow(cursor, "imageUrls")
                    val defaultLanguageIndex = getColumnIndexOrThrow(cursor, "defaultLanguage")
                    val usedLanguageIndex = getColumnIndexOrThrow(cursor, "usedLanguage")
                    val deletedIndex = getColumnIndexOrThrow(cursor, "deleted")
                    val nameIndex = getColumnIndexOrThrow(cursor, "name")
                    val placeIndex = getColumnIndexOrThrow(cursor, "place")
                    val descriptionIndex = getColumnIndexOrThrow(cursor, "description")
                    val startDateIndex = getColumnIndexOrThrow(cursor, "startDate")
                    val endDateIndex = getColumnIndexOrThrow(cursor, "endDate")
                    val timezoneIndex = getColumnIndexOrThrow(cursor, "timezone")
                    val fullDayIndex = getColumnIndexOrThrow(cursor, "fullDay")
                    val showParticipantsIndex = getColumnIndexOrThrow(cursor, "showParticipants")
                    val requestDefiniteAnswerIndex = getColumnIndexOrThrow(cursor, "requestDefiniteAnswer")
                    val statusIndex = getColumnIndexOrThrow(cursor, "status")
                    val attendingCountIndex = getColumnIndexOrThrow(cursor, "attendingCount")
                    val isPublicIndex = getColumnIndexOrThrow(cursor, "isPublic")
                    val limitedParticipantsIndex = getColumnIndexOrThrow(cursor, "limitedParticipants")
                    val participationPermissionIndex =
                        getColumnIndexOrThrow(cursor, "participationPermission")
                    val hostIndex = getColumnIndexOrThrow(cursor, "host")
                    // Only the first row is used; with no ORDER BY, which row comes first is
                    // undefined when the id matches one row and the slug matches another.
                    if (cursor.moveToFirst()) {
                        // Arguments are positional and must follow Event's constructor order.
                        // Nullable text columns map SQL NULL to null, integer flags become true
                        // for any non-zero value, and a stored status name that is not an
                        // EventStatus constant makes valueOf throw.
                        Event(
                            if (cursor.isNull(idIndex)) null else cursor.getString(idIndex),
                            if (cursor.isNull(slugIndex)) null else cursor.getString(slugIndex),
                            if (cursor.isNull(typeNameIndex)) null else cursor.getString(typeNameIndex),
                            cursor.getLong(createdIndex),
                            cursor.getLong(modifiedIndex),
                            if (cursor.isNull(displayNameInitialsIndex)) null else cursor.getString(displayNameInitialsIndex),
                            if (cursor.isNull(displayNameIndex)) null else cursor.getString(displayNameIndex),
                            if (cursor.isNull(colorIndex)) null else cursor.getString(colorIndex),
                            if (cursor.isNull(visibilityNameIndex)) null else cursor.getString(visibilityNameIndex),
                            converters.toImageUrls(
                                if (cursor.isNull(imageUrlsIndex)) null else cursor.getString(imageUrlsIndex),
                            ),
                            if (cursor.isNull(defaultLanguageIndex)) null else cursor.getString(defaultLanguageIndex),
                            if (cursor.isNull(usedLanguageIndex)) null else cursor.getString(usedLanguageIndex),
                            cursor.getInt(deletedIndex) != 0,
                            if (cursor.isNull(nameIndex)) null else cursor.getString(nameIndex),
                            if (cursor.isNull(placeIndex)) null else cursor.getString(placeIndex),
                            if (cursor.isNull(descriptionIndex)) null else cursor.getString(descriptionIndex),
                            if (cursor.isNull(startDateIndex)) null else cursor.getString(startDateIndex),
                            if (cursor.isNull(endDateIndex)) null else cursor.getString(endDateIndex),
                            if (cursor.isNull(timezoneIndex)) null else cursor.getString(timezoneIndex),
                            cursor.getInt(fullDayIndex) != 0,
                            cursor.getInt(showParticipantsIndex) != 0,
                            cursor.getInt(requestDefiniteAnswerIndex) != 0,
                            (if (cursor.isNull(statusIndex)) null else cursor.getString(statusIndex))
                                ?.let { EventStatus.valueOf(it) },
                            cursor.getInt(attendingCountIndex),
                            cursor.getInt(isPublicIndex) != 0,
                            converters.toParticipantsLimit(
                                if (cursor.isNull(limitedParticipantsIndex)) null else cursor.getString(limitedParticipantsIndex),
                            ),
                            converters.toParticipationPermission(
                                if (cursor.isNull(participationPermissionIndex)) {
                                    null
                                } else {
                                    cursor.getString(participationPermissionIndex)
                                },
                            ),
                            converters.toSenderItemResponse(
                                if (cursor.isNull(hostIndex)) null else cursor.getString(hostIndex),
                            ),
                        )
                    } else {
                        // No cached row: the server result is converted with a null status.
                        null
                    }
                } finally {
                    // Runs even when the mapping throws; release returns the query to Room's pool,
                    // so it must not be touched afterwards.
                    cursor.close()
                    query.release()
                }
            // The server is asked even when a cached row was found; the cache contributes only its
            // status.
            val response =
                coyoApiInterface.getEventDetails(
                    eventIdOrSlug,
                )

            // A failed response returns null even if a cached row exists.
            if (!response.isSuccessful) {
                return null
            }
            // A successful response with no body also returns null and stores nothing; otherwise
            // the converted event is written through the DAO before it is returned.
            return response.body()
                ?.toEvent(cachedEvent?.status)
                ?.also { element ->
                    memoryDatabase
                        .eventDao()
                        .insertEvent(element)
                }
        }

        // Participants come sorted by displayName ascending; a non-successful response gives null.
        override suspend fun loadParticipants(senderId: String): ContentResponse<EventsParticipantsResponse>? =
            coyoApiInterface
                .getEventParticipants(
                    senderId,
                    "displayName,ASC",
                    "displayName",
                    null,
                    null,
                    null,
                    "status%3D",
                ).takeIf { it.isSuccessful }
                ?.body()

        // Fetches page 0 with 10 items, filtered by participationStatus ATTENDING or
        // MAYBE_ATTENDING, with the current UTC time to the second; a failed response or a missing
        // body gives an empty list.
        override suspend fun loadUpcomingEvents(): List<Event> =
            coyoApiInterface
                .fetchEventPage(
                    0,
                    "participationStatus=ATTENDING&participationStatus=MAYBE_ATTENDING",
                    10,
                    DateFormat.formatCurrentUtc("yyyy-MM-dd'T'HH:mm:ss"),
                ).takeIf { response -> response.isSuccessful }
                ?.body()
                ?.content
                ?.map { it.toEvent() } ?: emptyList()

        // Starts empty and changes only in loadEventPage; collectors keep the last list when a
        // load fails.
        override val events = kotlinx.coroutines.flow.MutableStateFlow<List<Event>>(emptyList())

        // Status labels go through getStatusLabel, so null yields the reply prompt label; the rest
        // are direct translation lookups.
        override suspend fun getEvents() = EventListState(
            translationsRepository.getString(R.string.event_list_title),
            translationsRepository.getString(R.string.event_list_tab_upcoming),
            translationsRepository.getString(R.string.event_list_tab_past),
            translationsRepository.getString(R.string.event_list_empty_title),
            translationsRepository.getString(R.string.event_list_empty_description),
            translationsRepository.getString(R.string.event_list_cover_description),
            translationsRepository.getString(R.string.event_list_ongoing),
            translationsRepository.getString(R.string.event_list_inactive_status),
            getStatusLabel(ATTENDING),
            getStatusLabel(NOT_ATTENDING),
            getStatusLabel(MAYBE_ATTENDING),
            getStatusLabel(null),
            translationsRepository.getString(R.string.event_status_seats_taken),
            translationsRepository.getString(R.string.event_list_error),
        )

        /** The page of events after those in [events]; null once the last page is in. */
        private var nextEventPage: Int? = null

        /** One page load at a time: a page asked for again while it loads would be listed twice. */
        private val eventPages = kotlinx.coroutines.sync.Mutex()

        // Page 0 replaces the list; this waits if a page load is already running.
        override suspend fun refreshEvents() = eventPages.withLock { loadEventPage(0) }

        // Does nothing while nextEventPage is null, which holds both before the first successful
        // load and after the last page. Example: a refresh loads page 0, which is not the last, so
        // nextEventPage becomes 1; this call then loads page 1 and sets it to 2.
        override suspend fun loadMoreEvents() { eventPages.withLock { nextEventPage?.let { loadEventPage(it) } } }

        // A failed call keeps the events shown before. Page 0 replaces them; a later page goes after them (each event once).
        private suspend fun loadEventPage(page: Int) {
            // Pages hold 20 events, and each request carries the current UTC time to the second.
            val response = coyoApiInterface.fetchEventPage(page, null, 20, DateFormat.formatCurrentUtc("yyyy-MM-dd'T'HH:mm:ss"))
            // Returning here leaves both events and nextEventPage unchanged, so a retry asks for
            // the same page.
            if (!response.isSuccessful) return
            val loaded = response.body()?.content.orEmpty().map { it.toEvent() }
            // distinctBy keeps the first occurrence, so an event already shown wins over its
            // duplicate: [A, B] plus a page [B', C] gives [A, B, C].
            events.value = if (page == 0) loaded else (events.value + loaded).distinctBy { it.senderId }
            // Example: page 2, if it is not the last, sets 3; the last page sets null, which stops
            // loadMoreEvents.
            nextEventPage = if (response.isLastPage()) null else page + 1
        }

        /**
         * Returns all available statuses options for an event.
         *
         * @param removeMaybe whether to leave out the "maybe" option
         */
        fun getStatusOptions(removeMaybe: Boolean): MutableList<StatusOption> {
            val attendingLabel = getStatusLabel(ATTENDING)
            val notAttendingLabel = getStatusLabel(NOT_ATTENDING)
            val maybeLabel = getStatusLabel(MAYBE_ATTENDING)

            // Held in a variable so the removal below finds this exact option.
            val maybeOption = StatusOption(maybeLabel, MAYBE_ATTENDING, R.drawable.ic_question_mark_circle_outlined)

            // The order is attending, not attending, maybe; each call builds a new list, so
            // callers may change it freely.
            val statusList =
                mutableListOf(
                    StatusOption(attendingLabel, ATTENDING, R.drawable.ic_check_circle_outlined),
                    StatusOption(notAttendingLabel, NOT_ATTENDING, R.drawable.ic_cross_circle_outlined),
                    maybeOption,
                )

            if (removeMaybe) {
                statusList.remove(maybeOption)
            }
            return statusList
        }

        // Null, and any status outside the three listed, falls to the reply prompt label.
        fun getStatusLabel(status: EventStatus?): String =
            when (status) {
                ATTENDING -> translationsRepository.getString(R.string.event_status_attending)
                NOT_ATTENDING -> translationsRepository.getString(R.string.event_status_declined)
                MAYBE_ATTENDING -> translationsRepository.getString(R.string.event_status_maybe)
                else -> translationsRepository.getString(R.string.event_status_reply_label)
            }
    }
