package wikidata

import com.quaranix.messenger.android.io.model.receive.WikiArticleResponse
import com.quaranix.messenger.android.io.persistence.data.WikiArticle

/** The stored article, field by field from the server's. */
fun WikiArticleResponse.toWikiArticle() = WikiArticle(
    id, appId, senderId, author, title, created, modified, displayName, typeName, itemType, parentPublic, sortOrder,
    wikiArticles, parentId, shareCount, revisionNumber, translations, defaultLanguage, subscriptionToken, commentCount,
    likeCount, permissions, subscribedForNotifications, teaserImageWideUrl, showTeaserWithText,
)
