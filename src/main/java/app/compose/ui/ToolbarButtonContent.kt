/*
 * Centres an icon button that calls onClick. Kind 0 takes its content from
 * DefaultTextStyleHolder.defaultTextStyle and any other kind from
 * ComposableHolder.firstComposable, both cast to composable lambdas.
 */
package app.compose.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

@Composable
fun ToolbarButtonContent(kind: Int, onClick: () -> Unit) {
	Box(contentAlignment = Alignment.Center) {
		when (kind) {
			0 -> IconButton(
				onClick = onClick,
				content = DefaultTextStyleHolder.defaultTextStyle as @Composable () -> Unit
			)

			else -> IconButton(
				onClick = onClick,
				content = ComposableHolder.firstComposable as @Composable () -> Unit
			)
		}
	}
}
