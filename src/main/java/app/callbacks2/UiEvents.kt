package app.callbacks2

import androidx.lifecycle.LiveData
import com.quaranix.messenger.android.feature.home.news.CommentsViewModel
import dd.UiEvent

/** What the comments screen of [model] is asked to do. */
fun uiEvents(model: CommentsViewModel): LiveData<UiEvent> = model.uiEvents
