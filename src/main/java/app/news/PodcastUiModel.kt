/*
 * Holds three strings, one each for listen, loading and pause.
 */
package app.news

data class PodcastUiModel(
        val listen: String,
        val loading: String,
        val pause: String
)
