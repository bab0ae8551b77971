/*
 * Property delegate holding a PagedListState: each assignment stores it and calls the matching
 * show callback, while the initial LOADING is not rendered until it is set.
 */
package app.contacts

import kotlin.reflect.KProperty

class ContactsStateRenderer(
    val showLoadingState: () -> Unit,
    val showEmptyState: () -> Unit,
    val showFilledState: () -> Unit
) {
    init {
        PagedListState.EMPTY
    }

    fun render(property: KProperty<*>, value: PagedListState) = when (value) {
        PagedListState.LOADING -> showLoadingState()
        PagedListState.EMPTY -> showEmptyState()
        PagedListState.FILLED -> showFilledState()
    }

    /** The state last set; setting one shows it. */
    private var state: PagedListState = PagedListState.LOADING

    operator fun getValue(thisRef: Any?, property: KProperty<*>): PagedListState = state

    /**
     * This renders even when the value equals the current state, so reassigning repeats the show
     * callback.
     */
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: PagedListState) {
        state = value
        render(property, value)
    }
}
