/*
 * Declares three story list styles; each slug goes only to the constructor and is not kept as a
 * property.
 */
package com.quaranix.messenger.android.feature.home.stories.ui

import androidx.annotation.Keep

@Keep
enum class StoryTypeListStyle(slug: String) {
    ORDERED("ordered"),
    UNORDERED("unordered"),
    NOT_SUPPORTED("not_supported");

    companion object
}
