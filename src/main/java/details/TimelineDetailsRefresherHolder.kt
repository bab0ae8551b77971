package details

import kotlinx.coroutines.CoroutineScope

/** A screen that can load a story again; ClickDispatcher 23 fetches the tapped one. */
interface TimelineDetailsRefresherHolder {
    fun getViewModel(): StoryFetcher

    interface StoryFetcher : CoroutineScope {
        suspend fun fetchStory(storyId: String)
    }
}
