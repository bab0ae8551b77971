package app.timeline

import android.view.View

/**
 * Mode picks the callback: 0 like, 1 edit, 2 hide, any other value remove. Each action then closes
 * the sheet.
 */
class MoreOptionClickListener(private val sheet: TimelineMoreOptionsSheet, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                sheet.callback.onItemLiked(sheet.item)
                sheet.dismiss()
            }
            1 -> {
                sheet.callback.onItemEdited(sheet.item)
                sheet.dismiss()
            }
            2 -> {
                sheet.callback.onItemHidden(sheet.item)
                sheet.dismiss()
            }
            else -> {
                sheet.callback.onItemRemoved(sheet.item)
                sheet.dismiss()
            }
        }
    }
}
