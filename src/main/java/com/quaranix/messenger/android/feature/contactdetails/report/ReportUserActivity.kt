/*
 * Reads from its intent whether to report or block, and whom. It hands both to the model, starts
 * filling in the form's texts, and shows the Compose screen bound to the model.
 */
package com.quaranix.messenger.android.feature.contactdetails.report

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import app.di2.GraphViewModelFactory
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ReportUserActivity : ComponentActivity() {

    // The model comes from the app's graph, as BaseActivity's screens get theirs.
    private val viewModel: ReportUserViewModel by viewModels {
        // Falls back to the default factory when the graph gives none.
        GraphViewModelFactory.forOwner(this, application, intent.extras) ?: defaultViewModelProviderFactory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            // The block flag is read but its value is not used
            it.getBooleanExtra("blockUserOrPost", false)
            viewModel.reportUserOrPost = it.getBooleanExtra("reportUserOrPost", false)
            viewModel.userId = it.getStringExtra("userId")
            // Runs in the model's scope, after both fields are set, since prepareReport reads the
            // flag.
            viewModel.viewModelScope.launch {
                viewModel.prepareReport()
            }
        }
        setContent {
            ReportUserScreen(viewModel = viewModel)
        }
    }

}
