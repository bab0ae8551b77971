package timelineui

import androidx.fragment.app.Fragment
import model.User

/** A user's timeline; CallbackDispatcher 14 binds the loaded user to it. */
abstract class UserTimelineFragment : Fragment() {
    abstract val viewModel: UserBinder
    abstract val binding: Views

    interface UserBinder {
        fun bindUser(user: User, userId: String?, presetUserId: String?)
    }

    interface Views {
        val state: UserState
    }

    /** The user the screen was opened for, and the one set up in advance. */
    class UserState(val userId: String?, val presetUserId: String?)
}
