/*
 * Forwards a footer click to the adapter's onClickShowAll listener, passing the holder's item cast
 * to Footer; both modes make the same call.
 */
package app.globalsearch

import android.view.View
import app.globalsearch.model.GlobalSearchEntityUiModel
import app.globalsearch.viewholder.FooterViewHolder

class FooterClickListener(
    private val adapter: GlobalSearchAdapter,
    private val holder: FooterViewHolder,
    private val mode: Int
) : View.OnClickListener {
    /**
     * The item is read at click time, and the cast throws ClassCastException if it is not a
     * Footer.
     */
    override fun onClick(v: View?) =
        if (mode == 0) adapter.onClickShowAll.onShowAllClick(holder.item as GlobalSearchEntityUiModel.Footer)
        else adapter.onClickShowAll.onShowAllClick(holder.item as GlobalSearchEntityUiModel.Footer)
}
