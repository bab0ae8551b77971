package app.events.ui

import `as`.t0_2
import sheet.ItemLists

class BottomSheetLambda(
    val items: List<*>,
    val state: BottomSheetState,
    val onDismiss: os.n_2
) : os.o_2 {

    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        val composer = o1 as d2.n_2
        val changed = (o2 as Number).toInt()
        // The skip needs bit 0x10 set and bit 0x01 clear, for example changed 16, and also needs
        // A() to return true. Otherwise the list is rendered.
        if ((changed and 0x11) == 16 && (composer as d2.r_2).A()) {
            composer.P()
        } else {
            val composerImpl = composer as d2.r_2
            composerImpl.V(-1688705496)
            val stateChanged = composerImpl.i(state)
            // items is not part of the check because it goes straight to ItemList and is not
            // captured by the click handler.
            val needsUpdate = stateChanged or composerImpl.g(onDismiss)
            var onItemClick = composerImpl.K()
            if (needsUpdate || onItemClick === d2.m_2.e) {
                onItemClick = cd.e_2(2, state, onDismiss)
                composerImpl.f0(onItemClick)
            }
            val onItemClickAction = onItemClick as os.n_2
            composerImpl.r(false)
            ItemLists.ItemList(items, onItemClickAction, composerImpl, 0)
        }
        return t0_2.a
    }
}
