package ul

import com.quaranix.messenger.android.io.model.receive.EventPageResponse
import retrofit2.Response

/** A failed call or a page without body counts as the last page, so paging stops. */
fun Response<EventPageResponse>.isLastPage(): Boolean = body()?.last ?: true

/** The page of a successful call, else null. */
fun extractContent(response: Response<EventPageResponse>): EventPageResponse? = response.takeIf { it.isSuccessful }?.body()
