package app.homepage

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.navigation.Navigator
import navigation.UrlNavigator

/** A bookmark row of a homepage; ClickDispatcher 3 opens its link. */
abstract class BookmarkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val urlNavigator: UrlNavigator
}

/** A blog article row of a homepage; ClickDispatcher 2 opens its article. */
abstract class BlogArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val navigator: Navigator
}
