/*
 * Composable four-argument lambda with two behaviours chosen by variant. Variant 0 renders one
 * lazy-list row at the given index as a clickable ItemLists.listItem, whose click action and two
 * content slots are built from the item list and that index. Any other variant reads the
 * activity's view model and shows CreateKudosScreens.CreateKudosScreen. Its back action goes
 * through the activity's back dispatcher, and its send action wraps the NavHostController in
 * DispatchCallback. Every remembered action is rebuilt only when one of its captured values
 * changes.
 */
package app.events.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.kudos.ui2.DispatchCallback
import sheet.ItemLists
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosActivity
import kudos.CreateKudosScreens

/**
 * variant 0 expects a two-argument handler and a List. Any other variant expects a CreateKudosActivity
 * and a NavHostController, and each is cast on every call.
 */
class ScreenLambda(
    val variant: Int,
    val handlerOrActivity: Any?,
    val itemsOrNavController: Any?
) : Function4<Any?, Any?, Any?, Any?, Any?> {

    override fun invoke(o1: Any?, o2: Any?, o3: Any?, o4: Any?): Any? {
        val unit = Unit
        val empty: Any = Composer.Empty
        when (variant) {
            0 -> {
                o1 as LazyItemScope
                val index = (o2 as Number).toInt()
                val composer = o3 as Composer
                var changed = (o4 as Number).toInt()
                // When bits 0x30 are clear, the caller gave no change state for the index, so it
                // is computed here: 32 if composer.changed(index) is true, 16 otherwise. For
                // example, changed = 0 with an unchanged index becomes 16.
                if ((changed and 0x30) == 0) {
                    changed = changed or (if (composer.changed(index)) 32 else 16)
                }
                // Skipping needs bits 0x91 to equal 144, meaning bits 0x80 and 0x10 are set and
                // bit 0x01 is clear, and the composer must also be skipping. For example, changed
                // = 0x90 qualifies but 0xA0 does not.
                if ((changed and 0x91) == 144) {
                    val skipComposer = composer
                    if (skipComposer.skipping) {
                        skipComposer.skipToGroupEnd()
                        return unit
                    }
                }
                val modifier = Modifier
                val composerImpl = composer
                composerImpl.startReplaceGroup(-120388782)
                val onItemClick = handlerOrActivity as Function2<Any?, Any?, Any?>
                val handlerChanged = composerImpl.changed(onItemClick)
                val items = itemsOrNavController as List<*>
                // The index is part of the check because the click action and both row slots capture it, so
                // reused items must not keep an old position.
                val needsUpdate = ((changed and 0x70) == 32) or (handlerChanged or composerImpl.changedInstance(items))
                var onClick = composerImpl.rememberedValue()
                if (needsUpdate || onClick === empty) {
                    onClick = ItemClickAction(onItemClick, items, index, 0)
                    composerImpl.updateRememberedValue(onClick)
                }
                val onClickAction = onClick as () -> Unit
                composerImpl.endReplaceGroup()
                // Both slots use ListItemContentLambda with the same index and list; they differ
                // only in the middle argument (0 or 1) and in their composableLambda key.
                ItemLists.listItem(
                    modifier.clickable(onClick = onClickAction),
                    composableLambda(composerImpl, -206509894, true, ListItemContentLambda(index, 0, items)), null, false, null, null,
                    composableLambda(composerImpl, -700805995, true, ListItemContentLambda(index, 1, items)), composerImpl, 1572912, 60
                )
                return unit
            }
            else -> {
                // Only o3 is read in this branch, and there is no skip check, so the screen is
                // composed on every call.
                val composer = o3 as Composer
                val activity = handlerOrActivity as CreateKudosActivity
                val viewModel = activity.viewModel
                val composerImpl = composer
                composerImpl.startReplaceGroup(254667154)
                val activityChanged = composerImpl.changedInstance(activity)
                var onBack = composerImpl.rememberedValue()
                // onBack is recreated only when the activity instance changes; it calls
                // onBackPressed on the activity's OnBackPressedDispatcher.
                if (activityChanged || onBack === empty) {
                    onBack = { activity.onBackPressedDispatcher.onBackPressed() }
                    composerImpl.updateRememberedValue(onBack)
                }
                val onBackAction = onBack as () -> Unit
                composerImpl.endReplaceGroup()
                composerImpl.startReplaceGroup(254668709)
                val navController = itemsOrNavController as NavHostController
                val navChanged = composerImpl.changedInstance(navController)
                var onSend = composerImpl.rememberedValue()
                // DispatchCallback receives the navController and 0, and is rebuilt only when the
                // controller instance changes.
                if (navChanged || onSend === empty) {
                    onSend = DispatchCallback(navController, 0)
                    composerImpl.updateRememberedValue(onSend)
                }
                val onSendAction = onSend as () -> Unit
                composerImpl.endReplaceGroup()
                (@Composable { CreateKudosScreens.CreateKudosScreen(viewModel, onBackAction, onSendAction) } as (Composer, Int) -> Unit)(composerImpl, 0)
                return unit
            }
        }
    }
}
