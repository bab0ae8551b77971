package com.quaranix.messenger.android.io.persistence.data

/** One slide of a teaser widget; a tap opens its url. */
data class TeaserSlide(@JvmField val url: String? = null)
