/*
 * Draws the back arrow icon tinted with the action colour, with the shared go-back string as its
 * content description; it has no click handling of its own.
 */
package app.compose.ui

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.quaranix.winside.engage.android.R

@Composable
fun GoBackButtonContent() {
	Icon(
		painter = painterResource(id = R.drawable.ic_arrow_back),
		contentDescription = stringResource(R.string.shared_go_back),
		tint = colorResource(id = R.color.action_color)
	)
}
