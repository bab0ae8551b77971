package com.quaranix.messenger.android.feature.launchpad

import androidx.lifecycle.MutableLiveData
import com.quaranix.messenger.android.io.model.receive.LaunchpadLink
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import launchpad.LaunchpadHeader
import se.LaunchpadRepository
import translations.TranslationsRepository

/**
 * Every category's links, in order and each once. A failed call keeps the links shown so far;
 * loading ends either way.
 */
internal suspend fun loadLaunchpadLinks(
    repository: LaunchpadRepository,
    links: MutableStateFlow<List<LaunchpadLink>>,
    loadingState: MutableLiveData<Boolean>,
    @Suppress("UNUSED_PARAMETER") translationsRepository: TranslationsRepository,
) {
    try {
        repository.getLaunchpadContent()?.let { categories ->
            links.value = categories.flatMap { it.contentResponse?.content.orEmpty() }.mapNotNull { it.link }.distinct()
        }
    } catch (e: Exception) {
        if (e is CancellationException) throw e
    }
    loadingState.postValue(false)
}

/** The header as the server sets it; a failed call keeps the empty one. */
internal suspend fun loadHeader(repository: LaunchpadRepository, header: MutableStateFlow<LaunchpadHeader>) {
    val body = try {
        repository.getLaunchpadHeader()
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        null
    } ?: return
    header.value = LaunchpadHeader(body["title"] as? String ?: "", body["subtitle"] as? String ?: "", body["imageUrl"] as? String ?: "")
}
