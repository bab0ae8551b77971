package com.quaranix.messenger.android.feature.home.homepages

/** A value handed out once ([getContentIfNotHandled]); [peek] reads it without handling it. */
class RefreshEvent<T>(private val content: T) {
    var isConsumed = false
        private set

    fun peek(): T = content

    fun getContentIfNotHandled(): T? = if (isConsumed) null else content.also { isConsumed = true }
}
