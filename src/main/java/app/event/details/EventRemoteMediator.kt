/*
 * Pages events for one participation status from the API into the local database for Paging. Each
 * load resolves a page number from the key stored for this status. It then fetches that page,
 * filtered by status and limited to events after the current UTC time. Finally it stores the new
 * previous and next page numbers with the events.
 */
package app.event.details

import androidx.paging.ExperimentalPagingApi
import androidx.paging.RemoteMediator
import app.persistence.dao.EventRemoteKeyDao
import app.persistence.dao.EventDao
import app.dates.DateFormat
import app.timeline.tracking.Event
import app.timeline.tracking.RemoteKey
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.EventStatus
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import app.logging.Logger2
import androidx.room.withTransaction
import ul.extractContent
import ul.isLastPage
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator.MediatorResult

@OptIn(ExperimentalPagingApi::class)
internal class EventRemoteMediator(
    private val api: CoyoApiInterface,
    private val database: CoyoMemoryDatabase,
    private val eventStatus: EventStatus,
) : RemoteMediator<Int, Event>() {

    /**
     * Holds the EventDao, so events are written through this field, while the field eventDao holds
     * the EventRemoteKeyDao used for keys.
     */
    private val remoteKeyDao: EventDao = database.eventDao()
    private val eventDao: EventRemoteKeyDao = database.eventRemoteKeyDao()

    /**
     * The loaded items only decide whether a lookup happens. The key is fetched by status name, so
     * the result is null when no page is non-empty.
     */
    private fun findFirstRemoteKey(state: PagingState<Int, Event>): RemoteKey? {
        return state.pages
            .firstOrNull { it.data.isNotEmpty() }
            ?.data
            ?.firstOrNull()
            ?.let {
                eventDao.findById(eventStatus.name)
            }
    }

    private fun findLastRemoteKey(state: PagingState<Int, Event>): RemoteKey? {
        return state.pages
            .lastOrNull { it.data.isNotEmpty() }
            ?.data
            ?.lastOrNull()
            ?.let {
                eventDao.findById(eventStatus.name)
            }
    }

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, Event>,
    ): MediatorResult {
        return try {
            Logger2.logger.info("EventRemoteMediator loadType: $loadType")
            val currentPage = when (loadType) {
                LoadType.REFRESH -> {
                    val remoteKey = state.anchorPosition?.let { position ->
                        state.closestItemToPosition(position)?.let {
                            eventDao.findById(eventStatus.name)
                        }
                    }

                    // Resumes at the page before the stored next key; for example, nextKey 3
                    // reloads page 2. With no anchor or no key, it starts at page 0.
                    remoteKey?.nextKey?.minus(1) ?: 0
                }

                LoadType.APPEND -> {
                    val remoteKey = findLastRemoteKey(state)
                    // No stored key gives endOfPaginationReached false. A key with a null nextKey
                    // means the last page was already loaded, which gives true.
                    remoteKey?.nextKey ?: return MediatorResult.Success(endOfPaginationReached = remoteKey != null)
                }

                LoadType.PREPEND -> {
                    val remoteKey = findFirstRemoteKey(state)
                    remoteKey?.prevKey ?: return MediatorResult.Success(endOfPaginationReached = remoteKey != null)
                }
            }
            Logger2.logger.info("EventRemoteMediator: currentPage: $currentPage")

            // Only ATTENDING and PENDING add a filter; any other status fetches unfiltered.
            val targetStatus: String? = when (eventStatus) {
                EventStatus.ATTENDING -> "participationStatus=ATTENDING"
                EventStatus.PENDING -> "participationStatus=PENDING"
                else -> null
            }

            val response = api.fetchEventPage(
                page = currentPage,
                targetStatus = targetStatus,
                pageSize = state.config.pageSize,
                eventAfter = DateFormat.formatCurrentUtc("yyyy-MM-dd'T'HH:mm:ss"),
            )

            val isLastPage = response.isLastPage()
            // Page 0 has no previous page and the last page has no next one; for example, page 2,
            // if not last, stores prevKey 1 and nextKey 3.
            val prevKey = if (currentPage == 0) null else currentPage - 1
            val nextKey = if (isLastPage) null else currentPage + 1

            // Keys and events are written together, so a failure leaves neither half stored; null
            // content writes nothing.
            database.withTransaction {
                val content = extractContent(response)?.content

                val events = content?.map { item ->
                    item.toEvent()
                }

                // Remote keys are stored per event status, one per loaded event.
                val remoteKeys = content?.map { item ->
                    item.toEvent()
                    RemoteKey(
                        eventId = eventStatus.name,
                        prevKey = prevKey,
                        nextKey = nextKey,
                    )
                }

                remoteKeys?.let {
                    eventDao.insertAll(it)
                }

                events?.also { remoteKeyDao.insertAll(it) }
            }

            MediatorResult.Success(endOfPaginationReached = isLastPage)
        } catch (exception: Exception) {
            // Any exception, from the request or the database, becomes an Error result instead of
            // propagating.
            MediatorResult.Error(exception)
        }
    }
}
