/*
 * Loads the hero teasers for the model's homepage and publishes them as one list, with the top
 * teaser first and the other teasers after it.
 */
package app.homepage

import com.quaranix.messenger.android.feature.home.homepages.HomepageViewModel
import com.quaranix.messenger.android.io.model.receive.HeroTeaserSlide

internal suspend fun HeroTeaserLoadCoroutine(model: HomepageViewModel) {
    // Without a homepage id nothing is fetched, and a null response also leaves the current
    // teasers untouched.
    val homepageIdLocal = model.homepageId ?: return
    val heroTeaserResponse = model.widgetRepository.getHeroTeasers(homepageIdLocal)
    if (heroTeaserResponse != null) {
        val list = arrayListOf<HeroTeaserSlide>()
        heroTeaserResponse.topic?.topTeaser?.let { list.add(it) }
        heroTeaserResponse.topic?.teasers?.let { list.addAll(it) }
        model.heroTeasers.value = list
    }
}
