/*
 * Merges one page of share targets into the view model's recipient list and refreshes the search
 * placeholder, formatting it with the integer paired with the page.
 */
package app.kudos.ui2

import app.timeline.tracking.CommentCounts
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
import com.quaranix.winside.engage.android.R
import ie.KudosItem
import kotlinx.coroutines.flow.update

class ShareTargetsUpdater(
    private val clearExisting: Boolean,
    private val viewModel: CreateKudosViewModel
) {
    suspend fun update(recipientsPage: Pair<List<CommentCounts>, Int>) {
        if (clearExisting) viewModel.recipients.clear()
        val currentIds      = viewModel.recipients.map { it.itemId.id }.toSet()
        val selectedIds     = viewModel.selectedItems.filter { it.isSelected }.map { it.itemId.id }.toSet()
        // Skips ids already listed: with existing ids {1, 2} and a page holding 2 and 3, only 3 is
        // added, but when clearExisting empties the list first, both are added.
        val newRecipients   = recipientsPage.first.filterNot { it.id in currentIds }
        // A new entry starts selected when its id is among the currently selected items.
        viewModel.recipients.addAll(newRecipients.map {
            KudosItem(selectedIds.contains(it.id), false, it)
        })
        viewModel.form.update {
            it.copy(searchPlaceHolder = viewModel.translations.getString(
                R.string.timeline_share_select_target_search_placeholder,
                recipientsPage.second
            ))
        }
    }
}
