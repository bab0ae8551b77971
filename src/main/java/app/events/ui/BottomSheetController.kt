package app.events.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Whether the events screen's answer sheet is up: [show] opens it, [hide] closes it. */
class BottomSheetController {
    var visible by mutableStateOf(false)
        private set

    fun show() {
        visible = true
    }

    fun hide() {
        visible = false
    }
}

/** The answer sheet's state as its content sees it: the same controller. */
typealias BottomSheetState = BottomSheetController
