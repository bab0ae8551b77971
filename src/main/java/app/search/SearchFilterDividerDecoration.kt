package app.search

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/** The divider between the filter screen's rows. */
class SearchFilterDividerDecoration(context: Context, orientation: Int) : DividerItemDecoration(context, orientation)
