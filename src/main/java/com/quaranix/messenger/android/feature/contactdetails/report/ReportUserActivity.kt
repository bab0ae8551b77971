package com.quaranix.messenger.android.feature.contactdetails.report

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ReportUserActivity : ComponentActivity() {

    private val viewModel: ReportUserViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let {
            // The block flag is read but its value is not used
            it.getBooleanExtra("blockUserOrPost", false)
            // The flag is set before prepareReport is launched so the report sees it. This runs on
            // every onCreate, including recreation, so prepareReport may run more than once.
            viewModel.reportUserOrPost = it.getBooleanExtra("reportUserOrPost", false)
            viewModel.viewModelScope.launch {
                viewModel.prepareReport()
            }
        }
        setContent {
            ReportUserScreen(viewModel = viewModel)
        }
    }

}
