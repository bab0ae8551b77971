/*
 * Composable row content for the top bar's trailing action. It remembers a KudosSubmitAction
 * across recompositions and renders an IconButton that runs that action when clicked. The button
 * is enabled by isKudosReceiverSelected, and its label is built by KudosButtonLabelLambda from the
 * same flag and buttonTitleState. The start and end replace-group calls must stay paired around
 * the remember logic.
 */
package app.kudos.ui2

import androidx.compose.material.IconButton as a3_2
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer as n_2
import androidx.compose.runtime.State as o3_2
import androidx.compose.ui.Modifier
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.foundation.layout.RowScope as s1_2

class KudosTopBarContent(
    val onBackClick: Function4<*, *, *, *, *>,
    val titleState: o3_2<*>,
    val messageState: o3_2<*>,
    val model: CreateKudosViewModel,
    val isKudosReceiverSelected: Boolean,
    val isLoadingState: o3_2<*>,
    val buttonTitleState: o3_2<*>,
) : (s1_2, n_2, Int) -> Unit {

    override fun invoke(rowScope: s1_2, composer: n_2, changed: Int) {
        // Skips recomposition when nothing changed.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val composerImpl = composer
            composerImpl.startReplaceGroup(1623352612)
            // The non-short-circuit or runs every changed() call, so each compared input is
            // recorded on every pass. isLoadingState and buttonTitleState are not compared, so the
            // action keeps the isLoadingState it was built with until one of these four inputs
            // changes.
            val invalid = composerImpl.changed(onBackClick) or composerImpl.changed(titleState) or
                composerImpl.changed(messageState) or composerImpl.changedInstance(model)
            // Remembered submit action, recreated when any of its inputs changed.
            var submitAction = composerImpl.rememberedValue()
            // Empty is returned on first composition, so the action is always built at least once.
            if (invalid || submitAction === n_2.Empty) {
                submitAction = KudosSubmitAction(onBackClick, model, isLoadingState, titleState, messageState)
                composerImpl.updateRememberedValue(submitAction)
            }
            // Closes the group opened by startReplaceGroup; the two calls must stay paired, or the
            // composer's group structure breaks.
            composerImpl.endReplaceGroup()
            (@Composable { a3_2(
                submitAction as () -> Unit,
                Modifier,
                isKudosReceiverSelected,
                null,
                composableLambda(composerImpl, 547256754, true, KudosButtonLabelLambda(isKudosReceiverSelected, buttonTitleState)) as @Composable () -> Unit,
            ) } as (n_2, Int) -> Unit)(composerImpl, 0)
        }
    }
}
