/*
 * Pauses article audio in the playback service and logs a pause event, and does nothing when no
 * service is available.
 */
package app.news

import com.quaranix.messenger.android.feature.home.news.BlogArticleDetailsViewModel
import app.binding.delegates.AnalyticsParams

suspend fun pausePlayback(viewModel: BlogArticleDetailsViewModel) {
    val mediaPlayer = viewModel.mediaPlaybackServiceStarter.service;

    if (mediaPlayer == null) {
        return;
    }

    mediaPlayer.mixpanelManager.track(
        "listen_article",
        AnalyticsParams.fromMap(mapOf("actionType" to "pause")),
    );

    // The event is logged even when the player was already paused.
    if (mediaPlayer.player.isPlaying) {
        mediaPlayer.player.pause();
    }
}
