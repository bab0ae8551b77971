package app.layout

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource as resourcePainter

/** Layout helpers the Java-written composables call. */
object ComposeLayoutHelpers {

    @JvmStatic
    @Composable
    fun painterResource(@DrawableRes id: Int): Painter = resourcePainter(id)

    /** The painter of a drawable icon id, such as an event status option's icon. */
    @JvmStatic
    @Composable
    fun resolveIcon(@DrawableRes icon: Int): Painter = resourcePainter(icon)
}
