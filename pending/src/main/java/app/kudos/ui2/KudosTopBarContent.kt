package app.kudos.ui2

import b2.a3_2
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel
import d2.m_2
import d2.n_2
import d2.o3_2
import d2.r_2
import l2.h_2
import q1.s1_2

class KudosTopBarContent(
    val onBackClick: Function4<*, *, *, *, *>,
    val titleState: o3_2<*>,
    val messageState: o3_2<*>,
    val model: CreateKudosViewModel,
    val isKudosReceiverSelected: Boolean,
    val isLoadingState: o3_2<*>,
    val buttonTitleState: o3_2<*>,
) : (s1_2, n_2, Int) -> Unit {

    /**
     * The button row of the kudos top bar.
     */
    override fun invoke(rowScope: s1_2, composer: n_2, changed: Int) {
        // Skips recomposition when nothing changed.
        if ((changed and 0x11) == 16 && (composer as r_2).A()) {
            composer.P()
        } else {
            val composerImpl = composer as r_2
            composerImpl.V(1623352612)
            val invalid = composerImpl.g(onBackClick) or composerImpl.g(titleState) or
                composerImpl.g(messageState) or composerImpl.i(model)
            // Remembered submit action, recreated when any of its inputs changed.
            var submitAction = composerImpl.K()
            // The submit action is rebuilt only when onBackClick, a state or model changed, or
            // nothing is stored yet. Otherwise the stored instance is reused across
            // recompositions.
            if (invalid || submitAction === m_2.e) {
                submitAction = KudosSubmitAction(onBackClick, model, isLoadingState, titleState, messageState)
                composerImpl.f0(submitAction)
            }
            composerImpl.r(false)
            // isKudosReceiverSelected goes both to the button call and to its label.
            a3_2.a(
                submitAction as () -> Unit,
                null,
                isKudosReceiverSelected,
                null,
                h_2.b(547256754, KudosButtonLabelLambda(isKudosReceiverSelected, buttonTitleState), composerImpl),
                composerImpl,
                24576,
                10,
            )
        }
    }
}
