/*
 * Draws one lazy-list entry by casting the element at the given index to the type chosen by
 * variant. It then passes that element to a card composable along with the index, the results of
 * both factories and both callbacks; the community and page branches pass the same arguments in
 * the same order.
 */
package app.kudos.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.community.ui.CommunityCard
import app.core.BaseUrlResolver
import app.image.ImageLoader
import app.page.ui.ComposeLayoutHelpers
import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.messenger.android.io.persistence.data.Page

/**
 * Renders one entry of a lazy list: a community when [variant] is 0, a page otherwise.
 */
class ListItemRenderer(
    private val items: List<Any?>,
    private val itemFactory: () -> ImageLoader,
    private val actionFactory: () -> BaseUrlResolver,
    private val itemRenderer: (Any?, Any?) -> Unit,
    private val itemCallback: (Any?) -> Unit,
    private val variant: Int
) {
    @Composable
    fun LazyItemScope.renderItem(index: Int) {
        if (variant == 0) {
            // The cast throws if items holds another type at this index, so the list contents must
            // match variant; an index outside items throws as well.
            val community = items[index] as Community
            CommunityCard(
                community,
                index,
                itemFactory(),
                actionFactory(),
                itemRenderer,
                itemCallback
            )
        } else {
            val page = items[index] as Page
            ComposeLayoutHelpers.PageItem(
                page,
                index,
                itemFactory(),
                actionFactory(),
                itemRenderer,
                itemCallback
            )
        }
    }
}
