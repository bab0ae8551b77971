package handlers

import androidx.paging.PagedList
import com.quaranix.messenger.android.feature.likes.ReactionsViewModel

/** The likers list's boundary callback; the whole list comes with the model's sync, so its ends load nothing more. */
class LikeClick(val owner: ReactionsViewModel, val variant: Int) : PagedList.BoundaryCallback<Any>()
