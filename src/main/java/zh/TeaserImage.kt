package zh

import com.quaranix.messenger.android.io.model.receive.TrendingArticleResponse

/** The server path of a teaser image: the document of its sender, as the app's other documents. */
fun teaserImageUrl(image: TrendingArticleResponse.TeaserImage): String = "/web/senders/${image.senderId}/documents/${image.id}"
