package jh

import com.quaranix.messenger.android.io.model.receive.SenderItemResponse
import com.quaranix.messenger.android.io.persistence.data.TimelineData
import model.ItemData
import timeline.response.Author

/** The sender as the stored timeline names it. */
fun Author.toSenderItemResponse(): SenderItemResponse = SenderItemResponse(id, slug = slug, displayName = displayName, typeName = typeName)

/** The item's data (its message, title and praise) as the stored timeline keeps it; none stays none. */
fun ItemData?.toTimelineData(): TimelineData? = this?.let { TimelineData(message = it.message, title = it.title, praise = it.praise) }
