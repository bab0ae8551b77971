/*
 * Classifies links to a site by matching their full URL against path patterns and pulls
 * identifiers such as space, page, wiki, blog, post, file, event and user names out of them. Most
 * predicates first call matchesDomain, so a link on another host fails before any regex runs;
 * isProfileUrl, isBlogAppUrl and isBlogViewUrl skip that check. The extractors do not check the
 * link type. They cut a host-specific prefix, built from URI(url).host, and take the next path
 * segment. They return "" for null or empty input.
 */
package app.core

import app.timeline.tracking.BlogArticle
import app.util.Utils
import java.net.URI

/**
 * Eleven fixed content-kind labels, declared at top level in this package.
 */
val contentTypes = listOf(
    "Blog article",
    "Timeline post",
    "Comms post",
    "File / Folder",
    "Blog app",
    "Wiki app",
    "Content app",
    "Page",
    "Community",
    "User Profile",
    "Homepage"
)

object LinkUtils {
    // True when the link parses as a URI whose host equals the given domain
    fun matchesDomain(link: String?, domain: String): Boolean {
        // A malformed link makes URI throw, and the catch turns that into false; null or empty
        // input returns false before parsing.
        return try {
            if (link.isNullOrEmpty()) return false
            URI(link).host == domain
        } catch (_: Exception) {
            false
        }
    }

    fun isHomeUrl(link: String?, domain: String): Boolean {
        return matchesDomain(link, domain) && !link.isNullOrEmpty() &&
                Regex("https://${Utils.getDomain(link)}/home/.*$").matches(link)
    }

    fun isWikiListViewUrl(link: String?, domain: String): Boolean {
        return matchesDomain(link, domain) && !link.isNullOrEmpty() &&
                Regex("https://${Utils.getDomain(link)}\\/(pages|workspaces)\\/([a-z0-9\\-]*)\\/?(apps\\/wiki\\/([a-z0-9\\-]*))\\/list\\/view\\/([a-z0-9\\-]*).*?").matches(
                    link
                )
    }

    fun isProfileUrl(link: String?): Boolean {
        return !link.isNullOrEmpty() && Regex("https://${Utils.getDomain(link)}\\/profile\\/([a-z0-9\\-]*)\\/?(activity|info)?").matches(
            link
        )
    }

    // ".*" lets any depth of path sit between the space segment and apps/content.
    fun isContentAppUrl(link: String?, domain: String): Boolean {
        return matchesDomain(link, domain) && !link.isNullOrEmpty() &&
                Regex("https://${Utils.getDomain(link)}/(pages|workspaces)/.*/apps/content/.*").matches(
                    link
                )
    }

    // Has no domain check, unlike the content-app check above.
    fun isBlogAppUrl(link: String?): Boolean {
        return !link.isNullOrEmpty() && Regex("https://${Utils.getDomain(link)}/(pages|workspaces)/.*/apps/blog/.*").matches(
            link
        )
    }

    fun isFilesUrl(link: String?, domain: String): Boolean {
        return matchesDomain(link, domain) && !link.isNullOrEmpty() &&
                Regex("https://${Utils.getDomain(link)}\\/files\\/([a-z0-9\\-]*)\\/([a-z0-9\\-]*)\\/?(.*)?").matches(link)
    }

    fun isEventsUrl(link: String?, domain: String): Boolean {
        return matchesDomain(link, domain) && !link.isNullOrEmpty() &&
                Regex("https://${Utils.getDomain(link)}/events(/([a-z0-9\\-]+)/?)?(.*)?").matches(
                    link
                )
    }

    fun isPageWikiUrl(link: String?, domain: String): Boolean {
        return matchesDomain(link, domain) && !link.isNullOrEmpty() &&
                Regex("https://${Utils.getDomain(link)}\\/pages/([a-z0-9\\-]*)\\/?(apps\\/wiki\\/([a-z0-9\\-]*))\\/?(.*)?").matches(
                    link
                )
    }

    fun isWorkspaceWikiUrl(link: String?, domain: String): Boolean {
        return matchesDomain(link, domain) && !link.isNullOrEmpty() &&
                Regex("https://${Utils.getDomain(link)}\\/workspaces/([a-z0-9\\-]*)\\/?(apps\\/wiki\\/([a-z0-9\\-]*))\\/?(.*)?").matches(
                    link
                )
    }

    fun isWorkspaceTimelineOrBlogUrl(link: String?, domain: String): Boolean {
        return matchesDomain(link, domain) && !link.isNullOrEmpty() &&
                Regex("https://${Utils.getDomain(link)}\\/workspaces/([a-z0-9\\-]*)\\/?(apps\\/(timeline|blog)\\/([a-z0-9\\-]*))?").matches(
                    link
                )
    }

    // Accepts either of two path forms for the same kind of post; getPostId reads both.
    fun isCommsPostUrl(link: String?, domain: String): Boolean {
        return matchesDomain(link, domain) && !link.isNullOrEmpty() &&
                (Regex("https://${Utils.getDomain(link)}/web/timeline-items/remote/(.*)").matches(link) ||
                        Regex("https://${Utils.getDomain(link)}/comms/posts/(.*)").matches(link))
    }

    // Same shape as the workspace variant, under /pages instead.
    fun isPageTimelineOrBlogUrl(link: String?, domain: String): Boolean {
        return matchesDomain(link, domain) && !link.isNullOrEmpty() &&
                Regex("https://${Utils.getDomain(link)}\\/pages/([a-z0-9\\-]*)\\/?(apps\\/(timeline|blog)\\/([a-z0-9\\-]*))?").matches(
                    link
                )
    }

    // Has no domain check. The greedy groups let extra segments sit between the space and /view/.
    fun isBlogViewUrl(link: String?): Boolean {
        return !link.isNullOrEmpty() && Regex("https://${Utils.getDomain(link)}/(pages|workspaces)/(.*)\\/apps\\/blog\\/(.*)\\/view\\/(.*)").matches(
            link
        )
    }

    fun isTimelineItemUrl(link: String?, domain: String): Boolean {
        return matchesDomain(link, domain) && !link.isNullOrEmpty() &&
                Regex("https://${Utils.getDomain(link)}\\/timeline\\/item\\/(.*)").matches(link)
    }

    fun isWorkspaceBlogViewUrl(link: String?, domain: String): Boolean {
        return matchesDomain(link, domain) && !link.isNullOrEmpty() &&
                Regex("https://${Utils.getDomain(link)}/workspaces\\/([a-z0-9\\-]*)\\/?(apps\\/blog\\/([a-z0-9\\-]*))\\/view\\/([a-z0-9\\-]*).*?").matches(
                    link
                )
    }

    fun isWorkspaceFileLibraryUrl(link: String?, domain: String): Boolean {
        return matchesDomain(link, domain) && !link.isNullOrEmpty() &&
                Regex("https://${Utils.getDomain(link)}\\/workspaces/([a-z0-9\\-]*)\\/?(apps\\/file-library\\/([a-z0-9\\-]*))\\/?(.*)?").matches(
                    link
                )
    }

    fun isPageFileLibraryUrl(link: String?, domain: String): Boolean {
        return matchesDomain(link, domain) && !link.isNullOrEmpty() &&
                Regex("https://${Utils.getDomain(link)}\\/pages/([a-z0-9\\-]*)\\/?(apps\\/file-library\\/([a-z0-9\\-]*))\\/?(.*)?").matches(
                    link
                )
    }

    fun getFilePathParts(url: String?): List<String> {
        return if (url.isNullOrEmpty()) emptyList() else url.substring("https://${URI(url).host}/files/".length, url.length)
            .split("/").take(2)
    }

    fun getPagesSpaceId(url: String?): String {
        return if (url.isNullOrEmpty()) "" else Regex(
            "https://${URI(url).host}/(pages|workspaces)/"
        ).find(url)?.value?.length.let {
            url.substring(it ?: 0, url.length).split("/").firstOrNull()
        } ?: ""
    }

    // Same body as getPagesSpaceId.
    fun getSpaceId(url: String?): String {
        return if (url.isNullOrEmpty()) "" else Regex(
            "https://${URI(url).host}/(pages|workspaces)/"
        ).find(url)?.value?.length.let {
            url.substring(it ?: 0, url.length).split("/").firstOrNull()
        } ?: ""
    }

    // Assumes a /pages/ prefix by its length alone; getWorkspaceId does the same for /workspaces/.
    fun getPageId(url: String?): String {
        return if (url.isNullOrEmpty()) "" else url.substring("https://${URI(url).host}/pages/".length, url.length)
            .split("/").firstOrNull() ?: ""
    }

    fun getWorkspaceId(url: String?): String {
        return if (url.isNullOrEmpty()) "" else url.substring("https://${URI(url).host}/workspaces/".length, url.length)
            .split("/").firstOrNull() ?: ""
    }

    fun getWikiId(url: String?): String {
        return if (url.isNullOrEmpty()) "" else Regex(
            "https://${URI(url).host}/(pages|workspaces)/.*/apps/wiki/"
        ).find(url)?.value?.length.let {
            url.substring(it ?: 0, url.length).split("/").firstOrNull()
        } ?: ""
    }

    fun getBlogId(link: String?): String {
        return if (link.isNullOrEmpty()) "" else link.substring(
            Regex("https://${URI(link).host}/(pages|workspaces)/.*/apps/blog/").find(
                link
            )?.value?.length ?: 0,
            link.length
        ).split("/").firstOrNull() ?: ""
    }

    fun getPostId(link: String?): String? {
        if (link.isNullOrEmpty()) return ""
        val domain = Utils.getDomain(link)
        val regex = Regex("https://$domain/comms/posts/([a-fA-F0-9\\-]+)")
        val regex2 =
            Regex("https://$domain/web/timeline-items/remote/([a-fA-F0-9\\-]+)")
        regex.find(link)?.let { return it.groupValues[1] }
        return regex2.find(link)?.groupValues?.get(1)
    }

    // Splitting on "/" and "#" first, then cutting at "?", turns ".../list/view/p9?tab=1#c" into
    // "p9".
    fun getWikiPageId(link: String?): String {
        if (link.isNullOrEmpty()) return ""
        val regex = Regex(
            "https://${URI(link).host}/(pages|workspaces)/(.*)/apps/wiki/(.*)/list/view/"
        )
        val id = link.substring(
            regex.find(link)?.value?.length ?: 0, link.length
        ).split("/", "#").firstOrNull()
        return if (id?.contains("?") == true) {
            id.split("?").firstOrNull() ?: ""
        } else id ?: ""
    }

    fun getLastPathSegment(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        val endIndex = if (url.contains("?")) {
            val questionMarkIndex = url.indexOf('?')
            questionMarkIndex
        } else url.length
        val startIndex = url.lastIndexOf('/', endIndex - 1) + 1
        return url.substring(startIndex, endIndex)
    }

    fun toContentItem(input: String?): BlogArticle {
        return if (input.isNullOrEmpty()) BlogArticle.empty()
        else {
            val id = input.substring(input.lastIndexOf('/') + 1).substringBefore("#")
            val blogId = input.substring(
                Regex("https://${URI(input).host}/(pages|workspaces)/(.*)/apps/blog/").find(
                    input
                )?.value?.length ?: 0, input.lastIndexOf("/view")
            )
            BlogArticle(id = id, blogId = blogId, spaceId = getPagesSpaceId(input))
        }
    }

    fun getProfileUsername(uri: String?): String {
        return if (uri.isNullOrEmpty()) "" else uri.substring(
            "https://${URI(uri).host}/profile/".length, uri.length
        ).split("/").firstOrNull() ?: ""
    }

    // [\w-] keeps letters, digits, underscores and hyphens, so the id stops at the first other
    // character.
    fun getEventId(url: String?): String {
        return if (url.isNullOrEmpty()) "" else Regex(
            "https://${URI(url).host}/events/([\\w-]+)/?"
        ).find(url)?.groupValues?.getOrNull(1) ?: ""
    }

    // Reads the segment after /home/ the same way getEventId reads one after /events/.
    fun getHomeUsername(url: String?): String {
        return if (url.isNullOrEmpty()) "" else Regex(
            "https://${URI(url).host}/home/([\\w-]+)/?"
        ).find(url)?.groupValues?.getOrNull(1) ?: ""
    }

    // The greedy ".*" picks the last "/apps/file-library/" and returns the segment after it.
    fun getFileLibraryId(filesUrl: String?): String {
        return if (filesUrl.isNullOrEmpty()) "" else Regex(
            "https://${URI(filesUrl).host}/(pages|workspaces)/.*/apps/file-library/"
        ).find(filesUrl)?.value?.length.let {
            filesUrl.substring(it ?: 0, filesUrl.length).split("/").firstOrNull()
        } ?: ""
    }

    // Also splits on "#", so a fragment directly after the id is dropped.
    fun getContentAppId(wikiUrl: String?): String {
        return if (wikiUrl.isNullOrEmpty()) "" else Regex(
            "https://${URI(wikiUrl).host}/(pages|workspaces)/.*/apps/content/"
        ).find(wikiUrl)?.value?.length.let {
            wikiUrl.substring(it ?: 0, wikiUrl.length).split("/", "#").firstOrNull()
        } ?: ""
    }
}
