package home

import androidx.appcompat.view.ActionMode

/** Told when a list's multi-selection (its action mode) starts. */
interface SelectionStartedListener {
    fun onSelectionStarted(actionMode: ActionMode)
}
