/*
 * A Compose screen for an app that is not opened natively, showing a centered message, a spacer
 * and a full-width button. onCreateView returns a ComposeView whose content collects the view
 * model's StateFlow of NonNativeAppTranslationsUiModel, so each new label or message recomposes
 * the screen. The button calls onAppClicked with the view model's app when one is set.
 * onAppClicked sends keys in FeedsViewModel.NATIVE_APP_KEYS to the in-app navigator and opens any
 * other app by its URL.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.viewModels
import androidx.compose.ui.text.font.FontWeight
import com.quaranix.messenger.android.feature.apps.NonNativeAppsViewModel
import com.quaranix.messenger.android.feature.home.news.FeedsViewModel
import com.quaranix.messenger.android.io.model.receive.AppResponse
import com.quaranix.winside.engage.android.R
import components.AppButton
import kotlinx.coroutines.flow.StateFlow
import navigation.UrlNavigator
import androidx.compose.foundation.layout.Arrangement
import app.theme.AppTypography

class NonNativeAppsFragment : BaseBindingFragment(), FilePickerClick {

    private val viewModel: NonNativeAppsViewModel by viewModels()

    override fun onAppClicked(app: AppResponse) {
        if (app.key in FeedsViewModel.NATIVE_APP_KEYS) {
            appNavigator().openApp(app)
        } else {
            UrlNavigator.open(navigationHost(), appNavigator().appUrl(app))
        }
    }

    @Composable
    fun TranslationsContent(uiTranslationsState: StateFlow<NonNativeAppTranslationsUiModel>) {
        // collectAsState starts from the flow's current value, so the first frame shows whatever
        // text state already holds.
        val uiTransactionModel by uiTranslationsState.collectAsState()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(colorResource(R.color.n15))
                .padding(
                    horizontal = 16.dp
                ),
            verticalArrangement = Arrangement.Center
        ) {
            Text(
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = AppTypography.body1.copy(fontSize = 17.sp, lineHeight = 22.sp),
                text = uiTransactionModel.nonNativeText
            )
            Spacer(modifier = Modifier.height(24.dp))
            // The button only forwards the click (the app opens by its web address) and holds no state of its own.
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                text = uiTransactionModel.buttonLabel,
                textStyle = AppTypography.button.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 24.sp
                ),
                onClick = { viewModel.app?.let { onAppClicked(it) } }
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // Dispose the Composition when viewLifecycleOwner is destroyed
        setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnLifecycleDestroyed(viewLifecycleOwner)
        )
        setContent {
            // The flow itself is passed rather than a snapshot of its value, so later updates
            // reach the composition.
            TranslationsContent(viewModel.state)
        }
    }
}
