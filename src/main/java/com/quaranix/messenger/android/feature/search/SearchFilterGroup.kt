/*
 * Enum of three filter groups whose names survive code shrinking.
 */
package com.quaranix.messenger.android.feature.search

import androidx.annotation.Keep

@Keep
enum class SearchFilterGroup {
    CATEGORIES,
    STATUS,
    MEMBERSHIP
}
