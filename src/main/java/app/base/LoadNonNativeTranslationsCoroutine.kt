/*
 * Fills the view model's state with the localized button label and message for a non-native app.
 * update copies the previous model, so its other fields keep their values.
 */
package app.base

import com.quaranix.messenger.android.feature.apps.NonNativeAppsViewModel
import com.quaranix.winside.engage.android.R
import kotlinx.coroutines.flow.update

class LoadNonNativeTranslationsCoroutine(
    private val model: NonNativeAppsViewModel,
) {

    operator fun invoke() {
        model.state.update { previousUiModel ->
            previousUiModel.copy(
                buttonLabel = model.getString(R.string.shared_non_native_app_button_label),
                nonNativeText = model.getString(R.string.shared_non_native_app_message),
            )
        }
    }
}
