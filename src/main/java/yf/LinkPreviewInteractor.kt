package yf

import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.model.LinkPreviewResponse

/** Link previews of a post: what the server makes of the pages its links name. */
open class LinkPreviewInteractor(private val api: CoyoApiInterface) {

    /** The preview of the page at [url]; null when the server has none for it. */
    open suspend fun getLinkPreview(url: String): LinkPreviewResponse? =
        api.getLinkPreview(url).let { if (it.isSuccessful) it.body() else null }

    /** As the kudos and post forms' view-model table builds it: the error handler is not needed for a preview. */
    constructor(api: CoyoApiInterface, @Suppress("UNUSED_PARAMETER") errorHandler: errors.ErrorHandler) : this(api)
}
