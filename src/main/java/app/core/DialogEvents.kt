package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import dd.ChoiceItem

/** A dialog to show: title, message and the two buttons' texts. */
data class DialogSpec(val title: ChoiceItem, val message: ChoiceItem, val positive: ChoiceItem, val negative: ChoiceItem)

/** Each of [events] as the dialog with these texts. */
fun dialogEvents(title: ChoiceItem, message: ChoiceItem, positive: ChoiceItem, negative: ChoiceItem, events: LiveData<*>): LiveData<DialogSpec> =
    events.map { DialogSpec(title, message, positive, negative) }

/** The ids in [ids], a comma-separated list; blanks are left out. */
fun toIdList(ids: String): List<String> = ids.split(',').map { it.trim() }.filter { it.isNotEmpty() }
