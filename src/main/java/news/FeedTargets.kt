package news

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import data.Resource
import options.OptionsSheet

/** A feed list whose pull-to-refresh reloads it (CallbackDispatcher kind 27). */
abstract class FeedListFragment : Fragment() {
    abstract val viewModel: Reloadable

    interface Reloadable {
        fun reload()
    }
}

/** A post as its details screen shows it; the sender fields address it on the server. */
data class PostDetails(val id: String, val senderType: String?, val senderSlug: String?, val slug: String?)

/** A post's details screen; its menu opens the post's options (CallbackDispatcher's default menu click). */
abstract class PostDetailsFragment : Fragment() {
    abstract val viewModel: PostSource

    interface PostSource {
        val post: LiveData<Resource<PostDetails>?>
    }
}

/** What the options sheet does for a post shown by [fragment]. */
class PostOptionsCallback(val fragment: PostDetailsFragment, val post: PostDetails) : OptionsSheet.Callback
