/*
 * Starts audio playback of one URI for the current blog article through the media playback
 * service, but only when that service exists. It builds an HTTP data source that sends a bearer
 * token when one is stored, and otherwise sends the stored cookies. It replaces the player's media
 * only when nothing is loaded or a different URI was last set. Then it records a listen_article
 * event and prepares and plays.
 */
package app.news

import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.extractor.DefaultExtractorsFactory
import app.timeline.tracking.BlogArticle
import app.util.toJsonObject
import data.Resource
import com.quaranix.messenger.android.feature.home.news.BlogArticleDetailsViewModel

class ArticlePlaybackCoroutine(
    private val model: BlogArticleDetailsViewModel,
    private val uri: String,
) {

    operator fun invoke() {
        // A null resource, null data or null sender leaves the title or author as an empty string.
        val article = (model.articleFlow.value as Resource<*>?)?.data as BlogArticle?
        val articleTitle = article?.title.orEmpty()
        val articleAuthor = article?.sender?.displayName.orEmpty()
        // When the service is null, nothing happens, not even the tracking event.
        model.mediaPlaybackServiceStarter.service?.apply {
            val uri = this@ArticlePlaybackCoroutine.uri
            val dataSourceFactory = DefaultHttpDataSource.Factory()
            preferences.run {
                // The token takes precedence: cookies are sent only when the token is empty,
                // joined with "; ". With neither, no auth header is set.
                if (getAccessToken().isNotEmpty()) {
                    dataSourceFactory.setDefaultRequestProperties(
                        mapOf(
                            "Authorization"
                                    to "Bearer ${getAccessToken()}"
                        )
                    )
                } else {
                    if (cookies.any()) {
                        dataSourceFactory.setDefaultRequestProperties(
                            mapOf(
                                "Cookie"
                                        to cookies.joinToString("; ")
                            )
                        )
                    }
                }
                dataSourceFactory.setUserAgent(userAgent)
            }
            player.run {
                //do not set again if the same id is playing
                if (player.currentMediaItem == null || lastMediaId != uri) {
                    val mediaSource = DefaultMediaSourceFactory(
                        dataSourceFactory,
                        DefaultExtractorsFactory()
                    )
                        .createMediaSource(
                            MediaItem.Builder()
                                .setMediaMetadata(
                                    MediaMetadata.Builder()
                                        .setTitle(articleTitle)
                                        .setArtist(articleAuthor)
                                        .setMediaType(MediaMetadata.MEDIA_TYPE_PODCAST)
                                        .build()
                                )
                                .setUri(uri)
                                .build()
                        )
                    player.run {
                        setMediaSource(mediaSource)
                    }
                    lastMediaId = uri
                }
            }
            // Read before prepare, so a player already in the ready state reports "play" and any
            // other state reports "start".
            val actionType = if (player.playbackState == Player.STATE_READY) "play" else "start"
            mixpanelManager.track(
                "listen_article",
                toJsonObject(
                    mapOf("actionType" to actionType)
                )
            )
            player.run {
                // prepare and play run on every call, including when the loaded media item was
                // kept.
                prepare()
                play()
            }
        }
    }
}
