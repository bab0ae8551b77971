/*
 * Maps one value per call, with the index given at construction choosing the branch. Branches turn
 * throwables into failure markers, HTTP responses into results, Maybes or Completables, articles
 * into news items, permission sets into flags, and search text into SQL LIKE clauses.
 */
package app.messaging

import app.common.ComposeLayoutHelpers
import app.prefs.shared.NewsItem
import app.timeline.tracking.BlogArticle
import app.timeline.tracking.BookmarkListItem
import app.timeline.tracking.CommunityFile
import apiutil.ApiUtils
import chat.channel.ChannelWithContact
import chat.channel.ChannelWithContactsModel
import com.quaranix.messenger.android.io.model.receive.PageItemResponse
import com.quaranix.messenger.android.io.model.receive.PreviewStatus
import com.quaranix.messenger.android.io.model.receive.WebSocketResponse
import com.quaranix.messenger.android.io.persistence.data.SavedBookMarkItem
import retrofit2.Response
import io.reactivex.Completable
import io.reactivex.Maybe

/** Single function object that runs one of several small mappings, selected by [mapIndex]. */
class ResultMapper(val mapIndex: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(item: Any?): Any? = when (mapIndex) {
        0 -> {
            // The cast only checks the input type. The throwable itself is discarded and a fixed
            // failure value is returned.
            item as Throwable
            WebSocketResponse.Failed
        }
        1 -> {
            item as Throwable
            PreviewStatus.FAILED
        }
        2 -> BookmarkListItem(item as SavedBookMarkItem, emptyList())
        3 -> ApiUtils.unwrap(item as Response<*>)
        4 -> ComposeLayoutHelpers.toResult(item as Response<*>)
        5 -> ComposeLayoutHelpers.toResult(item as Response<*>)
        6 -> ComposeLayoutHelpers.toResult(item as Response<*>)
        7 -> {
            val response = item as Response<*>
            if (response.isSuccessful) {
                val body = response.body()
                // A successful response without a body yields an empty Maybe instead of wrapping null.
                if (body == null) Maybe.empty() else Maybe.just(body)
            } else {
                // A failed HTTP status becomes an error built from the response, so no value is
                // emitted.
                Maybe.error<Any>(ComposeLayoutHelpers.toException(response))
            }
        }
        8 -> {
            val response = item as Response<*>
            if (response.isSuccessful) {
                // The body is ignored here; only the success status matters.
                Completable.complete()
            } else {
                Completable.error(ComposeLayoutHelpers.toException(response))
            }
        }
        9 -> ComposeLayoutHelpers.toResult(item as Response<*>)
        10 -> ComposeLayoutHelpers.toResult(item as Response<*>)
        11 -> ComposeLayoutHelpers.toResult(item as Response<*>)
        12 -> ComposeLayoutHelpers.toResult(item as Response<*>)
        13 -> NewsItem(item as BlogArticle)
        14 -> NewsItem(item as BlogArticle)
        15 -> (item as PageItemResponse).id
        16 -> (item as PageItemResponse).id
        // Keeps the text before the first semicolon, or the whole string when there is none. For
        // example, "text/plain; charset=utf-8" gives "text/plain".
        17 -> (item as String).substringBefore(";")
        18 -> (item as String).substringBefore(";")
        // Each of these three branches reports whether the set holds one named permission string.
        19 -> (item as Set<*>).contains("USE_MESSAGING")
        20 -> (item as Set<*>).contains("ACCESS_COLLEAGUE_LIST")
        21 -> (item as Set<*>).contains("ACCESS_NOTIFICATIONS")
        22 -> {
            val channelWithContactList = item as List<ChannelWithContact>
            // Channel and pin state come only from the first row. Every row contributes its
            // contact.
            if (channelWithContactList.isEmpty()) {
                ChannelWithContactsModel.EMPTY
            } else {
                ChannelWithContactsModel(
                    channelWithContactList[0].channel,
                    channelWithContactList.map { it.contact },
                    channelWithContactList[0].channelPinned,
                )
            }
        }
        23 -> (item as String).trim()
        // Blank or whitespace-only input yields false, which can be used to skip empty searches.
        24 -> (item as String).isNotBlank()
        25 -> {
            // Double quotes are doubled so the term stays inside the quoted LIKE pattern.
            val term = (item as String).replace("\"", "\"\"")
            "(contact.firstName LIKE \"%$term%\" OR contact.lastName LIKE \"%$term%\" OR contact.displayName LIKE \"%$term%\")"
        }
        26 -> (item as String).trim()
        27 -> (item as String).isNotBlank()
        // Channel search uses the same trim, blank check and quote doubling as the contact search,
        // but matches only the channel name.
        28 -> {
            val term = (item as String).replace("\"", "\"\"")
            "(channel.name LIKE \"%$term%\")"
        }
        else -> (item as CommunityFile?) ?: CommunityFile.EMPTY
    }
}
