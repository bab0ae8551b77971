/*
 * Renders the kudos creation screen in Compose by nesting layers chosen by an integer variant: any
 * value other than 0 or 1 wraps in AppTheme, 1 adds a full-size white Surface, and 0 hosts
 * navigation. Each layer builds a fresh instance with the next lower variant, so variant 2 runs
 * through all three layers before reaching the NavHost.
 */
package app.kudos.ui2

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosActivity
import com.quaranix.winside.engage.android.R
import app.theme.AppTheme
import app.wiki.ui.NavGraphBuilderLambda

class CreateKudosContent(
    private val activity: CreateKudosActivity,
    private val variant: Int
) {
    // 0: navigation host, 1: white surface around variant 0, otherwise: app theme around variant 1
    @Composable
    fun renderContent() {
        when (variant) {
            0 -> {
                val navController = rememberNavController()
                // collectAsState returns one State object that is kept across recompositions, so
                // it can serve as a remember key without rebuilding the graph builder each time a
                // new UI state is emitted.
                val state = activity.viewModel.uiState.collectAsState()
                val builder = remember(activity, state, navController) {
                    NavGraphBuilderLambda(4, activity, navController, state)
                }
                NavHost(navController, "share_message", builder = builder)
            }
            1 -> Surface(
                modifier = Modifier.fillMaxSize(),
                color = colorResource(id = R.color.white)
            ) {
                CreateKudosContent(activity, 0).renderContent()
            }
            else -> AppTheme {
                CreateKudosContent(activity, 1).renderContent()
            }
        }
    }
}
