/*
 * Centres an icon button in a row that calls onBack when pressed and shows
 * ComposableHolder.firstComposable, cast to a composable lambda, as its content.
 */
package app.compose.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

@Composable
fun RowScope.TopAppBarContent(onBack: () -> Unit) {
	Box(contentAlignment = Alignment.Center) {
		IconButton(
			onClick = { onBack() }, content = ComposableHolder.firstComposable as @Composable () -> Unit
		)
	}
}
