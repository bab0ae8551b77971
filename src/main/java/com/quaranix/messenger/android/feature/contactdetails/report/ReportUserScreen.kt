/*
 * Draws the view model's state as a Compose form and sends the user's edits and taps back to it:
 * typing goes through onMessageChange and the button through submit. The result field decides
 * whether the lower area shows a spinner or the button, and whether the screen closes, so the
 * model must set it to Loading while sending and to ReportSubmitted once done.
 */
package com.quaranix.messenger.android.feature.contactdetails.report

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.compose.ui.TopAppBarContent
import com.quaranix.winside.engage.android.R
import report.ReportUserResult

/**
 * The report form under its title and back arrow (TopAppBarContent): headline, description, the
 * message (the button needs more than five characters), then the button or, while sending, a
 * spinner. A stored report shows a toast and leaves the screen.
 */
@Composable
fun ReportUserScreen(viewModel: ReportUserViewModel) {
    val context = LocalContext.current
    // The text field shows state.content.message, so typed text appears only after the model
    // publishes it back in a new state.
    val state by viewModel.state.collectAsState()
    Column(Modifier.fillMaxSize()) {
        TopAppBar {
            // If the context is not an Activity, the cast gives null and the back arrow does
            // nothing.
            TopAppBarContent { (context as? Activity)?.onBackPressed() }
            Text(state.content.title)
        }
        Column(
            Modifier.fillMaxSize().padding(16.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column {
                Text(state.content.headline)
                Text(state.content.description, Modifier.padding(top = 24.dp))
                OutlinedTextField(
                    value = state.content.message,
                    onValueChange = { viewModel.onMessageChange(it) },
                    modifier = Modifier.padding(top = 8.dp).fillMaxWidth(),
                    placeholder = { Text(state.content.placeholder) },
                    singleLine = false,
                    maxLines = 6,
                )
            }
            // While the result is Loading the button is replaced, so submit cannot be tapped again
            // until another result arrives.
            if (state.result is ReportUserResult.Loading) {
                CircularProgressIndicator()
            } else {
                // "hello" (5 characters) keeps the button disabled and "hello!" (6) enables it;
                // spaces count as characters too.
                Button(onClick = { viewModel.submit() }, Modifier.fillMaxWidth(), enabled = state.content.message.length > 5) {
                    Text(state.content.buttonText)
                }
            }
        }
    }
    // LaunchedEffect keyed on Unit runs once while this branch stays composed, so recompositions
    // with the same result show no second toast.
    if (state.result is ReportUserResult.ReportSubmitted) {
        LaunchedEffect(Unit) {
            val message = if (viewModel.reportUserOrPost) R.string.report_submitted_message else R.string.block_submitted_message
            Toast.makeText(context, context.getString(message), Toast.LENGTH_SHORT).show()
            (context as? Activity)?.onBackPressed()
        }
    }
}
