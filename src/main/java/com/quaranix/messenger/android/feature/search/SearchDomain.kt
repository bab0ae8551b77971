package com.quaranix.messenger.android.feature.search

import androidx.annotation.Keep

/**
 * Represents the domain we want to search in.
 */
@Keep
enum class SearchDomain {
    COMMUNITY,
    PAGE
}
