package ui

/** Told when the user asks for the shown content to be loaded again. */
interface ReloadListener {
    fun onRefresh()
}
