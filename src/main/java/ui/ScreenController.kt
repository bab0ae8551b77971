package ui

/** A screen part that can be closed. */
interface ScreenController {
    fun c()
}
