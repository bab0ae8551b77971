/*
 * Loads the story for the view model's commsPostId and current user, with the language code from
 * the resources upper-cased, then fetches the story's author and publishes both to the given live
 * data.
 */
package app.timeline.details

import androidx.lifecycle.MutableLiveData
import app.core.DateFormatHolder
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsViewModel

suspend fun TimelineDetailsViewModel.loadSharedStoryItem(
    timelineItemLiveData: MutableLiveData<TimelineItemWithMentions>,
) {
    val userId = sharedPrefsStorage.currentUserId
    val languageCode = DateFormatHolder.getLanguageCode(resources).uppercase()
    val story = storyRepository.getStory(commsPostId, userId, languageCode)
    val author = story?.let { storyRepository.fetchSender(it.authorId) }
    // If either the story or its author is null, the live data keeps its previous value.
    if (story != null && author != null) {
        timelineItemLiveData.value = TimelineItemWithMentions(story.toTimelineItemWithAttachment(author), emptyList())
    }
}
