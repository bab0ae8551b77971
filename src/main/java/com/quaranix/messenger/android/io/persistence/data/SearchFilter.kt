package com.quaranix.messenger.android.io.persistence.data

/** A category the search results can be narrowed to; [selected] is toggled on the filter screen. */
data class SearchFilter(
    val id: String,
    val displayName: String?,
    var selected: Boolean = false,
)
