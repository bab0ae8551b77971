package components

import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

/** The app's plain filled button: [text] in [textStyle]; a tap runs [onClick]. */
@Composable
fun AppButton(modifier: Modifier = Modifier, text: String, textStyle: TextStyle, onClick: () -> Unit) {
    Button(onClick = onClick, modifier = modifier) {
        Text(text = text, style = textStyle)
    }
}
