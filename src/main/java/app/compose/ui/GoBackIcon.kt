/*
 * Draws the same back arrow as GoBackButtonContent, tinted with the action colour and described by
 * the shared go-back string, with no click handling.
 */
package app.compose.ui

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.quaranix.winside.engage.android.R

@Composable
fun GoBackIcon() {
	Icon(
		painter = painterResource(R.drawable.ic_arrow_back),
		contentDescription = stringResource(R.string.shared_go_back),
		tint = colorResource(R.color.action_color)
	)
}
