/*
 * Gives Java callers a static, composable way to load a drawable resource as a Painter.
 */
package app.compose

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

/** Resource lookups for the Java-written composables. */
object ComposeResources {

    /**
     * Static on the JVM, so Java calls ComposeResources.painter without INSTANCE.
     */
    @JvmStatic
    @Composable
    fun painter(@DrawableRes id: Int): Painter = painterResource(id)
}
