package app.contactdetails

import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsViewModel
import io.reactivex.functions.Action
import io.reactivex.functions.Function

/** After a save: when the header's e-mail was changed, the new address is sent to the server; the saved result passes on. */
class EmailChangeHandler(
    private val model: ContactDetailsViewModel,
    private val changed: Boolean,
    private val email: String?,
) : (Any?) -> Any? {
    override fun invoke(result: Any?): Any? {
        if (changed && !email.isNullOrBlank()) {
            model.userRepository.api.updateUserByPost(model.session.currentUserId(), "email", mapOf("email" to email))
                .blockingGet().also { if (!it.isSuccessful) throw retrofit2.HttpException(it) }
        }
        return result ?: Unit
    }
}

/** After the e-mail step: when the header's second line (job title) was changed, it is sent as a profile field. */
class SecondaryFieldChangeHandler(
    private val model: ContactDetailsViewModel,
    private val changed: Boolean,
    private val value: String?,
) : Function<Any, Any> {
    override fun apply(result: Any): Any {
        if (changed) {
            model.userRepository.api.updateUserByPost(model.session.currentUserId(), "profile/fields", mapOf("jobTitle" to value))
                .blockingGet().also { if (!it.isSuccessful) throw retrofit2.HttpException(it) }
        }
        return result
    }
}

/** Runs when a save ends either way: the screen is no longer busy. */
class SaveCompletionAction(private val model: ContactDetailsViewModel, private val kind: Int) : Action {
    override fun run() {
        model.isSaving.postValue(false)
    }
}

/**
 * A loaded contact's follow state (whether the user follows them), as the contact row keeps it, while the screen has none yet:
 * the follow action's answer (FollowToggleCoroutine) is not written to the row, so the contact handed in again (a turned
 * device) must not take it back.
 */
class ProviderFactory(private val viewModel: ContactDetailsViewModel, private val contact: app.timeline.tracking.CommunityFile) {
    fun run() {
        if (viewModel.loadStatus.value == FollowState.UNKNOWN) viewModel.loadStatus.postValue(if (contact.follow) FollowState.FOLLOWING else FollowState.NOT_FOLLOWING)
    }
}
