/*
 * Composable three-argument lambda that shows items through ItemLists.ItemList and wraps each item
 * click so that state.hide() runs before the label and value are forwarded to onDismiss. The first
 * argument is not read; the second must be a Composer and the third a Number of change flags.
 */
package app.events.ui

import androidx.compose.runtime.Composer
import sheet.ItemLists

class BottomSheetLambda(
    val items: List<*>,
    val state: BottomSheetState,
    val onDismiss: Function2<Any?, Any?, Any?>
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        val composer = o1 as Composer
        val changed = (o2 as Number).toInt()
        // When bits 0x11 equal 16 and the composer is skipping, nothing is emitted on this call.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val composerImpl = composer
            composerImpl.startReplaceGroup(-1688705496)
            val stateChanged = composerImpl.changedInstance(state)
            val needsUpdate = stateChanged or composerImpl.changed(onDismiss)
            var onItemClick = composerImpl.rememberedValue()
            // The wrapper is rebuilt only when the state instance or onDismiss changes, or when
            // nothing is remembered yet; otherwise the remembered wrapper is reused.
            if (needsUpdate || onItemClick === Composer.Empty) {
                onItemClick = { label: Any?, value: Any? -> state.hide(); onDismiss.invoke(label, value) }
                composerImpl.updateRememberedValue(onItemClick)
            }
            val onItemClickAction = onItemClick as Function2<*, *, *>
            composerImpl.endReplaceGroup()
            ItemLists.ItemList(items, onItemClickAction, composerImpl, 0)
        }
        return Unit
    }
}
