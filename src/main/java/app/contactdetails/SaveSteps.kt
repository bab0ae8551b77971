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
 * A loaded contact's follow state (whether the user follows them), loaded from the server's profile (the stored row's flag
 * only where that fails: a row stored on an earlier visit keeps its old flag), while the screen has none yet: the follow
 * action's answer (FollowToggleCoroutine) is not written to the row, so the contact handed in again (a turned device) must
 * not take it back.
 */
class ProviderFactory(private val viewModel: ContactDetailsViewModel, private val contact: app.timeline.tracking.CommunityFile) {
    suspend fun run() {
        if (viewModel.loadStatus.value != FollowState.UNKNOWN) return
        val follow = runCatching { viewModel.colleagueLoader.api.getUser(contact.id.orEmpty()).takeIf { it.isSuccessful }?.body()?.follow }
            .getOrNull() ?: contact.follow
        if (viewModel.loadStatus.value == FollowState.UNKNOWN) viewModel.loadStatus.postValue(if (follow) FollowState.FOLLOWING else FollowState.NOT_FOLLOWING)
    }
}
