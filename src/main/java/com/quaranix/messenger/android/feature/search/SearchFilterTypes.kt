package com.quaranix.messenger.android.feature.search

import androidx.annotation.Keep

/**
 * Represents the different filters used to filter search results.
 */
@Keep
enum class SearchFilterTypes(val value: String) {
    /**
     * Each constant carries its string value for the community or page domain.
     */
    COMMUNITY("workspace-categories"),
    PAGE("page-categories"),

}
