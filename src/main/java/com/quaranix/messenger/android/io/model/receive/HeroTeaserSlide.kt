package com.quaranix.messenger.android.io.model.receive

/** One slide of a landing page's hero teaser: the link it opens. */
data class HeroTeaserSlide(val url: String? = null)

/** A landing page's hero teasers: the top teaser and the others, under their topic. */
data class HeroTeaserResponse(val topic: HeroTeaserTopic? = null)

/** The teasers of a hero teaser topic. */
data class HeroTeaserTopic(val topTeaser: HeroTeaserSlide? = null, val teasers: List<HeroTeaserSlide>? = null)
