/*
 * Looks up contacts for the typed text after a 150 ms pause, so cancelling the calling coroutine
 * during that pause skips the database work. The text becomes a full-text query, and its paged
 * results are loaded on the presenter's database executor. The resulting list replaces
 * presenter.liveContacts and feeds the popup.
 */
package app.cache2

import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.timeline.tracking.FileAttachment
import kotlinx.coroutines.delay

class ContactSearchLoader(
	private val presenter: MentionSuggestions,
	private val searchText: CharSequence?
) {
	suspend fun load() {
		delay(150) // 防抖

		val text = searchText?.toString() ?: ""
		val tokens = text.split(" ")
			.asSequence()
			.map { it.trim().replace("\"", "\"\"") }
			.filter { it.isNotEmpty() }
			.toList()

		// Each space-separated word, with its quotes doubled, becomes a prefix MATCH term, and the
		// terms are joined by AND. For example, "an bo" gives contactSearch MATCH "an*" AND
		// contactSearch MATCH "bo*", and empty text matches every row through 1 = 1.
		val queryPart = if (tokens.isEmpty()) "1 = 1"
		else tokens.joinToString(" AND ") { "contactSearch MATCH \"$it*\"" }

		val extraCondition = ""
		val fullQuery = if (extraCondition.isNotBlank()) {
			"$extraCondition AND $queryPart"
		} else queryPart

		val factory = presenter.contactDao.searchContacts(fullQuery, "interactions DESC, ")
			.map { FileAttachment(it) }

		val config = PagedList.Config.Builder()
			.setPageSize(20)
			.build()

		val liveContacts = LivePagedListBuilder(factory, config)
			.setFetchExecutor(presenter.dbExecutor)
			.build()
		// An earlier query's list would still refill the popup whenever the contacts change.
		presenter.liveContacts?.removeObservers(presenter.lifecycleOwner)
		presenter.liveContacts = liveContacts

		if (!liveContacts.hasActiveObservers()) liveContacts.observe(
			presenter.lifecycleOwner
		) { contacts ->
			presenter.popup?.submitList(contacts)
		}
	}
}
