/*
 * Suspend block that fills the form state's text fields with localized strings from the view model
 * in one update of formState. Only the member-visibility message depends on feedType. A page
 * timeline inserts the lowercased shared_page string into the format resource, and any other feed
 * inserts the lowercased shared_community string. The remaining fields each take one resource
 * string unchanged.
 */
package app.kudos.ui2

import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
import com.quaranix.winside.engage.android.R
import app.news.PageType as FeedType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

class KudosStateUpdater(
    val model: CreateKudosViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // MutableStateFlow.update reruns this copy if another writer changes formState in between,
        // so only the listed fields are replaced and all other fields keep their latest values.
        model.formState.update {
            it.copy(
                titleKudos = model.getString(R.string.kudos_title),
                post = model.getString(R.string.timeline_post_button),
                messageOnlyMemberCanSeeKudos = if (model.feedType == FeedType.PAGE_TIMELINE) {
                    model.getString(R.string.kudos_message_only_member_can_see_kudos, model.getString(R.string.shared_page).lowercase())
                } else {
                    model.getString(R.string.kudos_message_only_member_can_see_kudos, model.getString(R.string.shared_community).lowercase())
                },
                messageAllUserCanSeeKudos = model.getString(R.string.kudos_message_all_user_can_see_kudos),
                titleSendKudosTo = model.getString(R.string.kudos_title_send_kudos_to),
                kudosMessageHint = model.getString(R.string.kudos_kudos_message_hint),
                titleWriteMessage = model.getString(R.string.kudos_title_write_message),
                titleSelectKudosType = model.getString(R.string.kudos_title_select_kudos_type),
                textAddColleagues = model.getString(R.string.kudos_text_add_colleagues),
                kudosTypeCelebrate = model.getString(R.string.kudos_type_celebrate),
                kudosTypeAppreciate = model.getString(R.string.kudos_type_appreciate),
                kudosTypeRecognize = model.getString(R.string.kudos_type_recognize),
            )
        }
    }
}
