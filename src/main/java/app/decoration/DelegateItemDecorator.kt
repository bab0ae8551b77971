package app.decoration

import androidx.recyclerview.widget.RecyclerView

/** The news list's item decoration: rows keep the offsets their own layout gives them. */
class DelegateItemDecorator : RecyclerView.ItemDecoration()
