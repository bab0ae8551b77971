package feed

import androidx.paging.ItemKeyedDataSource

/**
 * A feed's items, loaded after a key (DispatchLambda 20 loads a page, 21 hands it to paging or,
 * when the load gave nothing, invalidates the source).
 */
abstract class FeedDataSource : ItemKeyedDataSource<Any, Any>() {
    /** The [size] items after [key]; null when they could not be loaded. */
    abstract fun load(key: Any?, size: Int): List<Any>?
}
