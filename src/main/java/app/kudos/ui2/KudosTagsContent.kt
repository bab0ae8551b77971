/*
 * Draws a FlowRow body for the kudos screen: one contact row for each kudos item, then one remove
 * button labelled from the UI state. It is written as a Function3 taking the scope, the Composer
 * and the changed flags, the arguments Compose passes to such a lambda. Each replace group it
 * opens is closed in the same order. The item click handler is remembered and rebuilt only when
 * the view model changes.
 */
package app.kudos.ui2

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.kudos.ui2.CreateKudosUiModel as AuthProviderItem
import androidx.compose.runtime.State
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
import app.core.BaseUrlResolver as ItemDisplayConfig
import ie.KudosItem
import coil.ImageLoader as i_2
import app.social.ui.SocialUiHelpers

class KudosTagsContent(
    val viewModel: CreateKudosViewModel,
    val onButtonClick: () -> Unit,
    val imageLoader: i_2,
    val itemConfig: ItemDisplayConfig,
    val uiState: State<*>,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        scope as FlowRowScope
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        // When the changed mask has 0x10 set and 0x01 clear, and the composer allows skipping, the
        // earlier output is kept as is.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return Unit
        }
        composer.startReplaceGroup(336247998)
        val model = viewModel
        val loader = imageLoader
        val config = itemConfig
        // With an empty list, the loop adds nothing and only the button is emitted.
        val iterator = model.kudosItems.listIterator()
        while (true) {
            if (!iterator.hasNext()) {
                break
            }
            val item = iterator.next() as KudosItem
            composer.startReplaceGroup(266293631)
            // The handler is built on first composition, when the remembered slot is Empty, and
            // again whenever composer.changed reports a different model. Otherwise the same
            // instance is reused.
            val modelChanged = composer.changed(model)
            var handler = composer.rememberedValue()
            if (modelChanged || handler == Composer.Empty) {
                handler = KudosItemHandler(model, 1)
                composer.updateRememberedValue(handler)
            }
            composer.endReplaceGroup()
            @Suppress("UNCHECKED_CAST")
            (@Composable { SocialUiHelpers.contactRow(item, handler as (KudosItem) -> Unit, loader, config) } as (Composer, Int) -> Unit)(composer, 0)
        }
        // Closes the group opened before the loop, so the button below falls outside it and is
        // emitted once, after all rows.
        composer.endReplaceGroup()
        (@Composable { SocialUiHelpers.removeContactButton(
            onButtonClick,
            (uiState.value as AuthProviderItem).text,
        ) } as (Composer, Int) -> Unit)(composer, 0)
        return Unit
    }
}
