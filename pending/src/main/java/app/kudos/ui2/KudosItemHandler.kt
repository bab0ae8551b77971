package app.kudos.ui2

import android.net.Uri
import colleagues.ColleagueItem
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel

class KudosItemHandler(
    val model: CreateKudosViewModel,
    val opCode: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (opCode) {
            // A null selection is ignored. Any non-null value must be a Uri.
            0 -> {
                p1?.let {
                    model.onImageSelected(true, p1 as Uri)
                }
            }
            else -> {
                val selectedTag = p1 as ColleagueItem
                model.run {
                    // Removes every selected entry with this user id, including duplicates.
                    selectedColleagues.removeIf { it.user.id == selectedTag.user.id }
                    val indexOfFirst = colleagueItems.indexOfFirst {
                        selectedTag.user.id == it.user.id
                    }
                    // The colleague must be in colleagueItems. Otherwise indexOfFirst gives -1 and
                    // the lookup throws.
                    val chip = colleagueItems[indexOfFirst]
                    // Replaced with a copy rather than mutated, so observers of the list see a new
                    // element.
                    colleagueItems[indexOfFirst] = chip.copy(isSelected = false)
                    selectedColleaguesState.value = selectedColleagues
                }
            }
        }
    }
}
