/*
 * Callback on the create-kudos view model chosen by opCode. Code 0 passes a non-null Uri to
 * onImageSelected and ignores null. Any other code removes the given colleague from the selection.
 */
package app.kudos.ui2

import android.net.Uri
import ie.KudosItem as ColleagueItem
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel

class KudosItemHandler(
    val model: CreateKudosViewModel,
    val opCode: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        when (opCode) {
            0 -> {
                p1?.let {
                    model.onImageSelected(true, p1 as Uri)
                }
            }
            else -> {
                val selectedTag = p1 as ColleagueItem
                model.run {
                    // Matching is by user id, so every selected entry with that id is removed, not
                    // just one instance.
                    selectedColleagues.removeIf { it.user.id == selectedTag.user.id }
                    val indexOfFirst = colleagueItems.indexOfFirst {
                        selectedTag.user.id == it.user.id
                    }
                    // A colleague not in colleagueItems (picked before the list was loaded or
                    // searched again) has no entry to unpick.
                    val chip = colleagueItems.getOrNull(indexOfFirst)
                    if (chip != null) colleagueItems[indexOfFirst] = chip.copy(isSelected = false)
                    // The updated selectedColleagues list is written back to
                    // selectedColleaguesState, together with the list entry's copy marked
                    // isSelected = false.
                    selectedColleaguesState.value = selectedColleagues
                }
            }
        }
    }
}
