package paging

import androidx.paging.DataSource

/** The pages loaded so far and the source they came from (null once detached). */
class PageSnapshot(private val dataSource: DataSource<*, *>?) {
    fun source(): DataSource<*, *>? = dataSource
}
