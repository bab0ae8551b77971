package sheet

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.events.ui.ScreenLambda

/** A sheet's list of choices, called with a composer from the compiled-form lambdas. */
object ItemLists {

    /** One row per item of [items], each drawn by [ScreenLambda] kind 0; a tap hands the item to [onItemClick]. */
    @JvmStatic
    fun ItemList(items: List<*>, onItemClick: Function2<*, *, *>, composer: Composer, changed: Int) {
        @Suppress("UNCHECKED_CAST")
        val row = ScreenLambda(0, onItemClick, items) as @Composable LazyItemScope.(Int) -> Unit
        (@Composable { LazyColumn { items(items.size, itemContent = row) } } as (Composer, Int) -> Unit)(composer, 0)
    }

    /** Material's ListItem with its slots as the compiled form passes them (composable lambdas or null). */
    @OptIn(ExperimentalMaterialApi::class)
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun listItem(modifier: Modifier, icon: Any?, secondaryText: Any?, singleLineSecondaryText: Boolean, overlineText: Any?,
                 trailing: Any?, text: Any, composer: Composer, changed: Int, default: Int) {
        (@Composable {
            ListItem(modifier, icon as (@Composable () -> Unit)?, secondaryText as (@Composable () -> Unit)?,
                singleLineSecondaryText, overlineText as (@Composable () -> Unit)?, trailing as (@Composable () -> Unit)?,
                text as @Composable () -> Unit)
        } as (Composer, Int) -> Unit)(composer, 0)
    }
}
