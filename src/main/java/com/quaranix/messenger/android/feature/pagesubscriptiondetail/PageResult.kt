package com.quaranix.messenger.android.feature.pagesubscriptiondetail

import com.quaranix.messenger.android.io.persistence.data.Page
import data.Resource as PageResource

/** The page the detail screen shows, as far as it could be read. */
sealed class PageResult(val data: Page?)

/** The stored page; null while none is stored. */
class Success(data: Page?) : PageResult(data)

/** Reading the page failed. */
class Error(val throwable: Throwable) : PageResult(null)

/** The page as the detail screen reads it. */
typealias PageDto = Page

/**
 * The user's relation to [page]: "auto" when the page follows everyone by itself, "subscribed"
 * when the user follows it, else "none". Its follow targets (the user [loginIdentifier] among them)
 * name who may follow it, not who does.
 */
fun calculateStatus(page: PageDto, loginIdentifier: String): String = when {
    page.autoSubscribed -> "auto"
    page.subscribed -> "subscribed"
    else -> "none"
}

/** The page as a loaded resource (what the screen's follow rule reads). */
fun PageResult.asResource(): PageResource<Page> = PageResource(PageResource.Status.SUCCESS, data)
