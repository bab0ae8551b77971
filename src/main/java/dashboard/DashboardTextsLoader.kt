/*
 * Builds the dashboard's localized texts. It looks up the current user's contact by the uuid kept
 * in shared preferences, formats a greeting from that contact, and resolves the fixed empty-state
 * and link strings. All of them are then published to the view model's translations flow in a
 * single update.
 */
package dashboard

import com.quaranix.messenger.android.feature.home.dashboard.DashboardViewModel
import com.quaranix.winside.engage.android.R
import kotlinx.coroutines.flow.update

internal suspend fun loadDashboardTexts(model: DashboardViewModel) {
    val userUuid = model.sharedPrefsStorage.getUserUuid()
    val userItem = model.contactRepository.contactDao.findById(userUuid)

    // Falls back to an empty string when no contact is found or it has no display name.
    val welcomeMessage = userItem
        ?.displayName
        ?.let { name ->
            // Greet the user by the first word of the name only
            val trimmed = name.trimStart()
            // A blank name gives an empty first name; otherwise the text up to the first space is
            // used, so "  Ana Maria" becomes "Ana" and "Ana" stays whole.
            val firstName = if (trimmed.isBlank()) "" else trimmed.substringBefore(' ')
            model.getString(R.string.home_hello_user, firstName)
        }.orEmpty()
    val noCommunitiesMessage = model.getString(R.string.home_no_communities_message)
    val noCommunitiesTitle = model.getString(R.string.home_no_communities_title)
    val noPagesMessage = model.getString(R.string.home_no_pages_message)
    val noPagesTitle = model.getString(R.string.home_no_pages_title)
    val moreLinks = model.getString(R.string.shared_more_links)
    val viewAll = model.getString(R.string.home_view_all)

    // The lambda ignores the previous value and replaces it with a fully built model.
    model.translations.update {
        HomeTranslationsUiModel(
            welcomeMessage = welcomeMessage,
            noCommunitiesTitle = noCommunitiesTitle,
            noPagesTitle = noPagesTitle,
            noCommunitiesMessage = noCommunitiesMessage,
            noPagesMessage = noPagesMessage,
            moreLinks = moreLinks,
            viewAll = viewAll,
        )
    }
}
