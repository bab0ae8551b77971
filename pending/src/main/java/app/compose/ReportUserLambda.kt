/*
 * Builds the content for composable slots that take one argument: the report-user form and a
 * clickable title button. invoke forwards the slot argument, the composer and the flags to
 * renderContent, which branches on kind. Kind 0 lays out the form from a ReportUserState, forwards
 * message edits and submission to ReportUserViewModel, and shows a toast and calls onDone once the
 * result is ReportSubmitted. Any other kind places a LaunchpadLambda title inside an IconButton
 * that calls onDone only when enabled is true.
 */
package app.compose

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import com.quaranix.messenger.android.feature.contactdetails.report.ReportUserViewModel
import com.quaranix.winside.engage.android.R

/**
 * The first, second and state fields are typed Any? and are cast per kind, while onDone serves as
 * the completion callback for kind 0 and as the click action for the other kinds.
 */
class ReportUserLambda(
    val first: Any?,
    val second: Any?,
    val onDone: () -> Unit,
    val state: Any?,
    val kind: Int
) : Function3<Any?, Composer, Int, Unit> {

    // A compiled composable lambda takes the composer and the change flags after its own argument.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        p1: Any?,
        p2: Composer,
        p3: Int
    ) {
        // The slot argument p1 becomes scope, so it arrives in renderContent as whatever the
        // hosting slot supplies.
        val content: @Composable (Any?) -> Unit = { scope -> renderContent(scope) }
        (content as (Any?, Composer, Int) -> Unit).invoke(p1, p2, p3)
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun renderContent(scope: Any?) {
        when (kind) {
            0 -> {
                val viewModel = first as ReportUserViewModel
                val context = second as Context
                val reportUserState = state as State<ReportUserState>
                // Kind 0 requires the slot argument to be PaddingValues, which pads the form, and
                // SpaceBetween pushes the submit area to the bottom.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(scope as PaddingValues),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Column {
                        Text(
                            text = reportUserState.value.content.headline,
                            style = AppTypography.body2
                        )
                        Text(
                            text = reportUserState.value.content.description,
                            modifier = Modifier.padding(top = dimensionResource(id = R.dimen.d24)),
                            style = AppTypography.h6
                        )
                        OutlinedTextField(
                            value = reportUserState.value.content.message,
                            onValueChange = { viewModel.onMessageChange(it) },
                            modifier = Modifier
                                .padding(top = dimensionResource(id = R.dimen.d8))
                                .fillMaxWidth()
                                .clip(MaterialTheme.shapes.small),
                            placeholder = { Text(text = reportUserState.value.content.placeholder) },
                            singleLine = false,
                            maxLines = 6
                        )
                    }
                    // While the result is Loading, the button is replaced by a spinner, so it
                    // cannot be pressed again until the result changes.
                    if (reportUserState.value.result is ReportUserResult.Loading) {
                        CircularProgressIndicator(color = colorResource(id = R.color.action_color))
                    } else {
                        PrimaryButton(
                            modifier = Modifier.fillMaxWidth(),
                            text = reportUserState.value.content.buttonText,
                            enabled = reportUserState.value.content.message.length > 5,
                            onClick = { viewModel.submit() }
                        )
                    }
                    // This check runs in the composition body, so the toast and onDone fire
                    // whenever a composition pass sees the ReportSubmitted result.
                    if (reportUserState.value.result is ReportUserResult.ReportSubmitted) {
                        // The message depends on reportUserOrPost: report_submitted_message when
                        // true and block_submitted_message otherwise.
                        context.showToast(
                            if (viewModel.reportUserOrPost) R.string.report_submitted_message
                            else R.string.block_submitted_message
                        )
                        onDone()
                    }
                }
            }
            else -> {
                // Here first must be a Modifier, second an optional enabled flag and state an
                // optional title.
                val enabled = second as Boolean?
                val title = state as String?
                Box(
                    modifier = androidx.compose.foundation.layout.a_2.e(first as Modifier, 10),
                    contentAlignment = Alignment.S
                ) {
                    // The button always reacts to taps, but onDone runs only when enabled is
                    // exactly true, so false or null ignores the tap.
                    IconButton(onClick = {
                        if (enabled == true) onDone()
                    }) {
                        // Kind 9 matches no numbered branch in LaunchpadLambda, so it draws the
                        // centered title, using action_color when enabled is true and n200
                        // otherwise, with change flags of 0.
                        LaunchpadLambda(9, title, enabled).invoke(currentComposer, 0)
                    }
                }
            }
        }
    }
}
