package home

import androidx.appcompat.view.ActionMode

/** Told when a list's multi-selection (its action mode) ends. */
interface SelectionEndedListener {
    fun onSelectionEnded(actionMode: ActionMode)
}
