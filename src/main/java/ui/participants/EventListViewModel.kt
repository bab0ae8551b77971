package ui.participants

import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Keys a back-stack entry's saved composition state: [id] is kept in the entry's saved state, and
 * the state under it is dropped from the holder ([onEvent]) when the entry goes.
 */
class EventListViewModel(handle: SavedStateHandle) : ViewModel() {
    val id: UUID = handle.get<UUID>(KEY) ?: UUID.randomUUID().also { handle[KEY] = it }

    var onEvent: WeakReference<SaveableStateHolder>? = null

    override fun onCleared() {
        onEvent?.get()?.removeState(id)
        onEvent?.clear()
    }

    private companion object {
        const val KEY = "SaveableStateHolder_BackStackEntryKey"
    }
}
