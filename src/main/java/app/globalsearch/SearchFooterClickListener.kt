/*
 * Routes a tap on a result footer to GlobalSearchFragment.handleFooterClick, reading the entity
 * the view holder holds at click time. The two constructors differ only in argument order, and
 * that order fixes the mode: mode 0 requires a Footer entity, while mode 1 skips non-footer rows.
 */
package app.globalsearch

import android.view.View
import app.globalsearch.model.GlobalSearchEntityUiModel
import app.globalsearch.viewholder.GlobalSearchViewHolder as TranslationsProvider

class SearchFooterClickListener : View.OnClickListener {

    /**
     * Set to 0 by the (adapter, holder) constructor and to 1 by the (holder, adapter) constructor.
     */
    val mode: Int
    val adapter: GlobalSearchAdapter
    val holder: TranslationsProvider

    constructor(adapter: GlobalSearchAdapter, holder: TranslationsProvider) {
        mode = 0
        this.adapter = adapter
        this.holder = holder
    }

    constructor(holder: TranslationsProvider, adapter: GlobalSearchAdapter) {
        mode = 1
        this.holder = holder
        this.adapter = adapter
    }

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                // adapter.callbacks must be a GlobalSearchFragment, or the cast below throws.
                val callbacks = adapter.callbacks
                val footer = holder.entity as GlobalSearchEntityUiModel.Footer
                (callbacks as GlobalSearchFragment).handleFooterClick(footer)
            }
            else -> {
                val entity = holder.entity
                // Only footer rows open their search type
                if (entity is GlobalSearchEntityUiModel.Footer) {
                    val callbacks = adapter.callbacks
                    (callbacks as GlobalSearchFragment).handleFooterClick(entity)
                }
            }
        }
    }

}
