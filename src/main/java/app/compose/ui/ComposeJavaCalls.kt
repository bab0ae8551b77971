@file:JvmName("ComposeJavaCalls")

package app.compose.ui

import androidx.annotation.ColorRes
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.ui.text.TextStyle
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.foundation.layout.size
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Calls from the Java lambdas of this package to Compose members whose JVM names Java cannot use. */
fun requestFocus(requester: FocusRequester) {
    requester.requestFocus()
}

/** Material's Icon with the tint as the Color's packed value ([Color.value] as a Long). */
@Composable
fun icon(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Long = LocalContentColor.current.copy(alpha = LocalContentAlpha.current).value.toLong(),
) {
    Icon(painter, contentDescription, modifier, Color(tint.toULong()))
}

/** The colour resource [id] as a Color's packed value. */
@Composable
fun colorResource(@ColorRes id: Int): Long = androidx.compose.ui.res.colorResource(id).value.toLong()

/** Material's Text in the colour [color] (a Color's packed value) and [style]. */
@Composable
fun text(text: String, color: Long, style: TextStyle) {
    Text(text, color = Color(color.toULong()), style = style)
}

/** Color.Black as a Color's packed value (the answer sheet's icon tint). */
@JvmField
val black: Long = Color.Black.value.toLong()

/** [modifier] sized [dp] by [dp]. */
fun size(modifier: Modifier, dp: Float): Modifier = modifier.size(dp.dp)

/** Material's Text in the font weight [fontWeight]. */
@Composable
fun text(text: String, fontWeight: FontWeight) {
    Text(text, fontWeight = fontWeight)
}
