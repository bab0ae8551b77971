package app.instrument

import androidx.recyclerview.widget.RecyclerView

/** Whether the list shows its first row from its top (it cannot scroll further up). */
fun RecyclerView.isScrolledToTop(): Boolean = !canScrollVertically(-1)
