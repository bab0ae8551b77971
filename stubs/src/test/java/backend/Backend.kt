// Stand-in for the app's backend server: its REST API over HTTPS on loopback, as the network layer
// calls it. Sign-in with user name and password (session cookie, CSRF token) or with an SSO code
// (access and refresh tokens), token refresh, password change, users/me and profile changes,
// content language, channels (list, creation, one by one, renaming, read marks, each member's unread count, image preview states, their files), channel reads, likes, follows, notifications (pages and single ones), device registration, timeline permissions, external
// file links, public file links, terms (and who accepted them), translations, timeline items as the Ktor client posts them (hidden and read per user), the colleague search, colleagues' profiles, the colleagues who joined lately, home dashboard content (featured posts, launchpad and its header, latest and trending articles, time off), events with each user's answer, news feeds (per app or personal, paged), wiki articles (paged or whole, and one by one), search, tracked app time, preview formats, reports on timeline items and comments, users' report and block requests, communities with each user's membership (join, membership requests), apps (home tabs, story feeds, a sender's apps), bookmarks, a sender's document folders (listing, new folders, uploads), and the error
// replies the app handles (401, 400 MESSENGER_VERSION_OUTDATED, 503). All state is in memory: what
// a call stores, later calls return. The STOMP websocket (`/{context}/websocket`) upgrades to the
// listener StompBroker.kt sets (the STOMP server side). `start()` points this JVM at it (default trust store and proxy
// selector), so the app's own clients reach `https://localhost` here; set the app's domain to
// [Backend.HOST].
package backend

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

class Backend : Dispatcher() {

    private class User(val id: String, val username: String, @Volatile var password: String)

    private val certificate = HeldCertificate.Builder().signedBy(root).addSubjectAlternativeName(HOST).build()
    private val server = MockWebServer()
    private val moshi = Moshi.Builder().build()
    private val mapAdapter = moshi.adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))

    private val users = ConcurrentHashMap<String, User>()
    private val sessions = ConcurrentHashMap<String, String>()
    private val csrfTokens = ConcurrentHashMap<String, String>()
    private val accessTokens = ConcurrentHashMap<String, String>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    private val authCodes = ConcurrentHashMap<String, String>()
    private val devices = ConcurrentHashMap<String, MutableList<Map<String, Any?>>>()
    private val translations = ConcurrentHashMap<String, MutableMap<String, String>>()
    private val profiles = ConcurrentHashMap<String, MutableMap<String, Any?>>()
    private val subscriptions = ConcurrentHashMap<String, MutableSet<String>>()
    private val timelineAuthors = ConcurrentHashMap<String, MutableSet<String>>()
    private val externalFiles = ConcurrentHashMap<String, String>()
    private val timelineItems: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()
    private val hiddenItems = ConcurrentHashMap<String, MutableSet<String>>()
    private val readItems = ConcurrentHashMap<String, MutableSet<String>>()
    private val channelReads = ConcurrentHashMap<String, MutableMap<String, Long>>()
    private val channels = ConcurrentHashMap<String, Map<String, Any?>>()
    private val previewStatuses = ConcurrentHashMap<String, String>()
    private val likes = ConcurrentHashMap<String, MutableSet<String>>()
    /** When each like came, by "type/id/sender"; each later than the one before. */
    private val likeTimes = ConcurrentHashMap<String, Long>()
    private val likeClock = java.util.concurrent.atomic.AtomicLong()

    /**
     * The server side of the STOMP websocket (`GET /{context}/websocket`, which in the web context
     * carries the session's CSRF token). [StompBroker] sets it; without it the call gets 404.
     */
    @Volatile var webSocketListener: WebSocketListener? = null

    /** Every request the server received, in order. */
    val requests: MutableList<RecordedRequest> = CopyOnWriteArrayList()

    /** Runs on the server's thread before each answer (a test holds an answer here). */
    @Volatile var beforeAnswer: (RecordedRequest) -> Unit = {}

    /** Runs on the server's thread once an answer is made, before it is sent (a test delays an answer made early here). */
    @Volatile var afterAnswer: (RecordedRequest) -> Unit = {}

    /** Runs on the server's thread after [beforeAnswer]: an answer it gives is sent instead (a test refuses a call here: 500, 403, a dropped connection). */
    @Volatile var refuse: (RecordedRequest) -> MockResponse? = { null }

    /** While true every call is answered 503. */
    @Volatile var maintenance = false

    /** Clients sending an older X-Client-Version get 400 MESSENGER_VERSION_OUTDATED. */
    @Volatile var minimumClientVersion: String? = null

    @Volatile var terms: String = ""

    /** The users who accepted the terms. */
    val termsAccepted: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The profile schema the admin set up: its sections, each with its fields ({name, order, fields [{name, type, order, ...}]}). */
    val profileSections: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()

    /** Each user's token for the survey dashboard (made on the first ask). */
    val surveyTokens = ConcurrentHashMap<String, String>()

    /** The content languages on offer. */
    @Volatile var languages: List<String> = listOf("EN", "DE")

    /** Home dashboard content, as the server answers it: featured posts, launchpad categories, blog articles (the latest call answers the newest [LATEST_ARTICLES] by publishDate, the trending call the most viewed by views). */
    val featuredPosts: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()
    val launchpad: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()
    /** The launchpad screen's header: title, subtitle, imageUrl. */
    @Volatile var launchpadHeader: Map<String, Any?> = emptyMap()
    val blogArticles: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()

    /** Time off: whether an HR system is connected, the user's absences, the paid-leave balance in days. */
    @Volatile var hrIntegrated = false
    val absences: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()
    @Volatile var timeOffBalance: Double? = null

    /** The colleagues who joined lately ({id, joinedTs}), as `GET users/new-colleagues` answers them (a plain path the app's code names for its colleagues tab's strip). */
    val newColleagues: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()

    val port: Int get() = server.port

    /**
     * Starts the server and points this JVM at it, as a test network would: the default trust store
     * holds the test certificate authority, and the default proxy selector tunnels
     * `https://localhost` (port 443, where the app's `https://{domain}` URLs go) to the running
     * server. Clients built afterwards, the app's own included, reach it with no change; so do the
     * ones built after [installNetwork], before any server ran (the application's graph).
     */
    fun start(): Backend {
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true)
        server.dispatcher = this
        server.start(InetAddress.getLoopbackAddress(), 0)
        installNetwork()
        running = this
        return this
    }

    fun stop() {
        if (running === this) running = null
        server.shutdown()
    }

    fun addUser(username: String, password: String): String {
        val id = UUID.randomUUID().toString()
        users[username] = User(id, username, password)
        return id
    }

    /** What the SSO provider hands the app on its callback for this user. */
    fun issueAuthCode(username: String): String = UUID.randomUUID().toString().also { authCodes[it] = users.getValue(username).id }

    /** Access tokens run out; refresh tokens stay valid. */
    fun expireAccessTokens() = accessTokens.clear()

    /** Refresh tokens are revoked too, so only a new sign-in helps. */
    fun revokeTokens() {
        accessTokens.clear()
        refreshTokens.clear()
    }

    fun endSessions() = sessions.clear()

    fun devicesOf(userId: String): List<Map<String, Any?>> = devices[userId].orEmpty().toList()

    /** The user may post to the timeline of this sender ("events", "pages" or "workspaces" and its id). */
    fun allowTimelinePosts(senderType: String, senderId: String, userId: String) {
        timelineAuthors.getOrPut("$senderType/$senderId") { ConcurrentHashMap.newKeySet() }.add(userId)
    }

    fun putExternalFile(id: String, webViewLink: String) {
        externalFiles[id] = webViewLink
    }

    private val publicLinks = ConcurrentHashMap<String, ByteArray>()

    /** A file anyone may download from `GET /web/public-link/{id}/download`. */
    fun putPublicLink(id: String, content: ByteArray) {
        publicLinks[id] = content
    }

    /** Stores a channel as the server sends it (id, updatedId, members: [{contact: {id}}], ...). */
    fun putChannel(channel: Map<String, Any?>) {
        channels[channel["id"].toString()] = channel
    }

    /** The preview state of the images of a message. */
    fun putPreviewStatus(channelId: String, messageId: String, status: String) {
        previewStatuses["$channelId/$messageId"] = status
    }

    private val channelAttachments = ConcurrentHashMap<String, MutableList<Map<String, Any?>>>()

    /** A file sent in a channel, as the server lists it (id, name, contentType, length, created, ...). */
    fun putChannelAttachment(channelId: String, attachment: Map<String, Any?>) {
        channelAttachments.getOrPut(channelId) { CopyOnWriteArrayList() }.add(attachment)
    }

    /** A channel's member entry for user [id], the user as an author is named (name, initials, avatar), as the server sends its members. */
    private fun member(id: String, isAdmin: Boolean) = mapOf("contact" to author(id), "isAdmin" to isAdmin)

    /** [message] is the channel's last message now: the channel is updated with its time, under the next updatedId. */
    private fun becomesLastMessage(channelId: String, message: Map<String, Any?>) {
        val updatedId = channels.values.maxOf { (it["updatedId"] as? Number)?.toLong() ?: 0L } + 1
        channels[channelId]?.let { putChannel(it + mapOf("lastMessage" to message, "updated" to message["created"], "updatedId" to updatedId)) }
    }

    /** A picture's size as the server reads it off the file ({metadata: {image: {width, height}}}); none for a file that is no picture. */
    private fun imageMetadata(bytes: ByteArray) = runCatching { javax.imageio.ImageIO.read(bytes.inputStream()) }.getOrNull()
        ?.let { mapOf("metadata" to mapOf("image" to mapOf("width" to it.width, "height" to it.height))) }.orEmpty()

    /**
     * The user [id] as an item's or comment's author: the id, the user's name (the display name a name change gave their
     * profile, else their user name) with its initials (its first and last word's first letters) and their avatar's imageUrls
     * (as their profile holds them).
     */
    private fun author(id: String) = nameOf(id).let { name ->
        mapOf("id" to id, "displayName" to name, "slug" to slugOf(id), "imageUrls" to profiles[id]?.get("imageUrls"), "displayNameInitials" to initialsOf(name))
    }

    /** The slug user [id] goes by (the form mentions and profile links name them in): the one their profile was given, else their user name. */
    private fun slugOf(id: String) = profiles[id]?.get("slug") ?: users.values.firstOrNull { it.id == id }?.username

    /** The name user [id] goes by: the display name a name change gave their profile, else their user name. */
    private fun nameOf(id: String) = profiles[id]?.get("displayName") as? String ?: users.values.firstOrNull { it.id == id }?.username

    /** A name's initials: its first and last word's first letters. */
    private fun initialsOf(name: String?) = name?.split(" ")?.filter { it.isNotEmpty() }
        ?.let { words -> listOfNotNull(words.firstOrNull(), words.drop(1).lastOrNull()) }?.joinToString("") { it.take(1).uppercase() }

    /** A user's [profile] as the server sends it, with the initials of the display name it holds. */
    private fun withInitials(profile: Map<String, Any?>) = profile + ("displayNameInitials" to initialsOf(profile["displayName"] as? String))

    private fun isMember(channel: Map<String, Any?>?, userId: String) = userId in memberIds(channel)

    private fun memberIds(channel: Map<String, Any?>?) = (channel?.get("members") as? List<*>).orEmpty().map { ((it as Map<*, *>)["contact"] as Map<*, *>)["id"] }

    /** When each user last read the channel, by user id. */
    fun readsOf(channelId: String): Map<String, Long> = channelReads[channelId].orEmpty().toMap()

    /**
     * The messages of [channelId] that [memberId] has not read: the others' messages since the member's last read (before any
     * read, also the unread count the channel was put with).
     */
    private fun unreadCountOf(channelId: String, memberId: Any?): Long {
        val readUntil = channelReads[channelId]?.get(memberId)
        val putCount = (channels[channelId]?.get("members") as? List<*>).orEmpty()
            .firstOrNull { ((it as Map<*, *>)["contact"] as Map<*, *>)["id"] == memberId }?.let { (it as Map<*, *>)["unreadCount"] as? Number }
        return (if (readUntil == null) putCount?.toLong() ?: 0L else 0L) + channelMessages[channelId].orEmpty()
            .count { (it["contact"] as? Map<*, *>)?.get("id") != memberId && ((it["created"] as? Number)?.toLong() ?: 0L) > (readUntil ?: Long.MIN_VALUE) }
    }

    /** [channel] as the server sends it: each member with their unread count. */
    private fun withUnreadCounts(channel: Map<String, Any?>) = channel + ("members" to (channel["members"] as? List<*>).orEmpty().map {
        (it as Map<*, *>) + ("unreadCount" to unreadCountOf(channel["id"].toString(), (it["contact"] as Map<*, *>)["id"])) })

    /** Each member of [channel] but [senderId], who changed it, is told of the change on the socket (with their unread counts). */
    private fun announceChannelUpdate(channel: Map<String, Any?>, senderId: String) = withUnreadCounts(channel).let { sent ->
        memberIds(channel).filter { it != senderId }.forEach { (webSocketListener as? StompBroker)?.channelUpdated(it as String, sent) } }

    /** Each member of [channelId] but [senderId], who sent its new message, is told their unread count on the socket. */
    private fun announceUnreadCounts(channelId: String, senderId: String) = memberIds(channels[channelId]).filter { it != senderId }
        .forEach { (webSocketListener as? StompBroker)?.channelStatus(it as String, channelId, unreadCountOf(channelId, it)) }

    fun subscriptionsOf(userId: String): Set<String> = subscriptions[userId].orEmpty().toSet()

    private val pages = ConcurrentHashMap<String, Map<String, Any?>>()

    private val landingPages = ConcurrentHashMap<String, Map<String, Any?>>()

    /** Stores a landing page as the server sends it (id, name). */
    fun putLandingPage(page: Map<String, Any?>) {
        landingPages[page["id"].toString()] = page
    }

    /** Stores a page as the server sends it (id, displayName, autoSubscribed, ...). */
    fun putPage(page: Map<String, Any?>) {
        pages[page["id"].toString()] = page
    }

    private fun findPage(idOrSlug: String) = pages[idOrSlug] ?: pages.values.firstOrNull { it["slug"] == idOrSlug }

    /** [page] as [userId] sees it: whether they follow it, and how many users follow it (memberCount). */
    private fun pageFor(page: Map<String, Any?>, userId: String) =
        page + ("subscribed" to (page["id"] in subscriptions[userId].orEmpty())) + ("memberCount" to subscriptions.values.count { page["id"] in it })

    fun putTranslation(language: String, key: String, value: String) {
        translations.getOrPut(language.lowercase()) { ConcurrentHashMap() }[key] = value
    }

    /** Each connection is a tunnel: after its CONNECT, TLS starts on the same connection. */
    override fun peek(): MockResponse = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)

    override fun dispatch(request: RecordedRequest): MockResponse = answer(request).also { afterAnswer(request) }

    private fun answer(request: RecordedRequest): MockResponse {
        // A client opens its tunnel to localhost:443 first; TLS starts on the same connection.
        if (request.method == "CONNECT") return MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
        requests.add(request)
        beforeAnswer(request)
        refuse(request)?.let { return it }
        if (maintenance) return MockResponse().setResponseCode(503)
        val version = request.getHeader("X-Client-Version")
        val minimum = minimumClientVersion
        if (minimum != null && version != null && compareVersions(version, minimum) < 0) {
            return json(400, mapOf("errorStatus" to "MESSENGER_VERSION_OUTDATED"))
        }
        val url = request.requestUrl ?: return MockResponse().setResponseCode(400)
        val context = url.pathSegments.first()
        if (context != "api" && context != "web") return MockResponse().setResponseCode(404)
        val path = url.pathSegments.drop(1).joinToString("/")
        val method = request.method
        val form = if (request.getHeader("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) parseForm(request.body.readUtf8()) else emptyMap()

        // Calls open to everyone
        when {
            method == "GET" && path == "public/version" -> return json(200, serverVersion.let { mapOf("major" to it[0], "minor" to it[1], "patch" to it[2]) })
            method == "GET" && path == "public/auth-providers" -> return json(200, authProviders)
            method == "POST" && path == "auth/login" && (blockedUntil[form["username"]] ?: 0L) > System.currentTimeMillis() -> {
                val seconds = (blockedUntil.getValue(form["username"]!!) - System.currentTimeMillis()) / 1000
                return json(423, mapOf("blockedHours" to seconds / 3600, "blockedMinutes" to seconds % 3600 / 60, "blockedSeconds" to seconds % 60))
            }
            method == "POST" && path == "auth/login" -> {
                val user = users[form["username"]]
                if (user == null || user.password != form["password"]) return json(401, mapOf("errorStatus" to "BAD_CREDENTIALS"))
                val session = UUID.randomUUID().toString()
                sessions[session] = user.id
                return json(200, mapOf("id" to user.id)).addHeader("Set-Cookie", sessionCookie(session))
            }
            method == "POST" && path == "oauth/token" -> return token(form)
            method == "GET" && Regex("(i18n/overrides|languages)/public/([^/]+)/translations").matches(path) -> {
                val language = Regex("(i18n/overrides|languages)/public/([^/]+)/translations").find(path)!!.groupValues[2].lowercase()
                return json(200, translations[language].orEmpty().map { (key, value) -> mapOf("key" to key, "value" to value) })
            }
            method == "GET" && Regex("public-link/([^/]+)/download").matches(path) -> return publicLinks[path.split("/")[1]]
                ?.let { MockResponse().setHeader("Content-Type", "application/zip").setBody(okio.Buffer().write(it)) } ?: MockResponse().setResponseCode(404)
        }

        // Calls for a signed-in user: a bearer token, or a session cookie (with the session's CSRF
        // token on every call that is not a GET)
        val bearer = request.getHeader("Authorization")?.removePrefix("Bearer ")
        val session = request.getHeader("Cookie")?.split(";")?.map { it.trim() }
            ?.firstOrNull { it.startsWith("$SESSION_COOKIE=") }?.substringAfter("=")
        val userId = (bearer?.let { accessTokens[it] }) ?: session?.let { sessions[it] }
            ?: return json(401, mapOf("errorStatus" to "UNAUTHORIZED"))
        val bySession = bearer == null || accessTokens[bearer] == null
        if (bySession && (method != "GET" || path == "websocket") && csrfTokens[session] != request.getHeader("X-CSRF-Token")) {
            return json(403, mapOf("errorStatus" to "CSRF_TOKEN_INVALID"))
        }
        val response = when {
            method == "GET" && path == "csrf" && bySession -> json(200, mapOf("token" to csrfTokens.getOrPut(session!!) { UUID.randomUUID().toString() }))
            method == "GET" && path == "profile/sections" -> json(200, profileSections.toList())
            method == "GET" && path == "surveys/token" -> json(200, mapOf("token" to surveyTokens.getOrPut(userId) { UUID.randomUUID().toString() }))
            method == "GET" && path == "users/new-colleagues" -> json(200, newColleagues.toList())
            method == "GET" && path == "users/me" -> json(200, withInitials(users.values.first { it.id == userId }.let { mapOf("id" to it.id, "username" to it.username, "displayName" to it.username, "globalPermissions" to (permissions[userId] ?: DEFAULT_PERMISSIONS)) } + profiles[userId].orEmpty() +
                (if (userId in termsAccepted) mapOf("termsAcceptance" to "ACCEPTED") else emptyMap())))
            Regex("users/([^/]+)/(.+)").matches(path) && path.split("/")[1] !in setOf(userId, "me") -> json(403, mapOf("errorStatus" to "FORBIDDEN"))
            method == "POST" && (path == "users/$userId/email" || path == "users/$userId/profile/fields") -> {
                val fields = mapAdapter.fromJson(request.body.readUtf8()) ?: return MockResponse().setResponseCode(400)
                profiles.getOrPut(userId) { ConcurrentHashMap() }.putAll(fields.filterValues { it != null })
                MockResponse().setResponseCode(204)
            }
            method == "PUT" && path == "users/me/password" -> {
                val change = mapAdapter.fromJson(request.body.readUtf8()).orEmpty()
                val user = users.values.first { it.id == userId }
                if (change["currentPassword"] != user.password || (change["newPassword"] as? String).isNullOrBlank()) {
                    return json(400, mapOf("errorStatus" to "WRONG_PASSWORD"))
                }
                user.password = change["newPassword"] as String
                // A changed password is no longer temporary: users/me stops asking for a change.
                profiles[userId]?.remove("temporaryPassword")
                MockResponse().setResponseCode(204)
            }
            method == "PUT" && path == "users/$userId/language" -> {
                val language = mapAdapter.fromJson(request.body.readUtf8())?.get("language") as? String
                if (language == null || language !in languages) return json(400, mapOf("errorStatus" to "LANGUAGE_NOT_ACTIVE"))
                profiles.getOrPut(userId) { ConcurrentHashMap() }["language"] = language
                MockResponse().setResponseCode(204)
            }
            method == "DELETE" && (path == "users/$userId/avatar" || path == "users/$userId/cover") -> {
                profiles[userId]?.remove(path.substringAfterLast("/"))
                MockResponse().setResponseCode(204)
            }
            method == "POST" && path == "users/$userId/subscriptions" -> {
                val subscription = mapAdapter.fromJson(request.body.readUtf8()) ?: return MockResponse().setResponseCode(400)
                subscriptions.getOrPut(userId) { ConcurrentHashMap.newKeySet() }.add(subscription["refId"].toString())
                json(201, subscription)
            }
            method == "DELETE" && path.startsWith("users/$userId/subscriptions/") ->
                MockResponse().setResponseCode(if (subscriptions[userId]?.remove(path.substringAfterLast("/")) == true) 204 else 404)
            method == "GET" && Regex("(events|pages|workspaces)/([^/]+)/permissions/timeline-items").matches(path) ->
                MockResponse().setResponseCode(if (timelineAuthors[path.split("/").take(2).joinToString("/")]?.contains(userId) == true) 200 else 403)
            method == "GET" && path.startsWith("external-files/") ->
                externalFiles[path.substringAfter("/")]?.let { json(200, mapOf("webViewLink" to it)) } ?: MockResponse().setResponseCode(404)
            method == "GET" && path == "terms" -> json(200, mapOf("content" to terms))
            // The caller accepts the terms: users/me reports termsAcceptance ACCEPTED for them from then on.
            method == "POST" && path == "terms/acceptance" -> { termsAccepted.add(userId); MockResponse().setResponseCode(204) }
            method == "GET" && path == "languages" -> json(200, languages.map { mapOf("language" to it) })
            method == "POST" && path == "message-channels/reads" -> {
                val reads = moshi.adapter<List<Map<String, Any?>>>(Types.newParameterizedType(List::class.java, Map::class.java))
                    .fromJson(request.body.readUtf8()) ?: return MockResponse().setResponseCode(400)
                if (reads.any { it["userId"] != userId }) return json(403, mapOf("errorStatus" to "FORBIDDEN"))
                reads.forEach { channelReads.getOrPut(it["channelId"].toString()) { ConcurrentHashMap() }[userId] = System.currentTimeMillis() }
                MockResponse().setResponseCode(204)
            }
            method == "PUT" && path == "users/$userId/name" -> {
                val name = mapAdapter.fromJson(request.body.readUtf8()) ?: return MockResponse().setResponseCode(400)
                if ((name["firstName"] as? String).isNullOrBlank()) return json(400, mapOf("errorStatus" to "FIRST_NAME_MISSING"))
                // The new first and last name become the user's display name.
                profiles.getOrPut(userId) { ConcurrentHashMap() }.putAll(name.filterValues { it != null } +
                    ("displayName" to listOf(name["firstName"], name["lastName"]).filterIsInstance<String>().filter { it.isNotBlank() }.joinToString(" ")))
                // The change is announced on the socket.
                (webSocketListener as? StompBroker)?.contactUpdated(userId)
                json(200, mapOf("id" to userId) + name)
            }
            // The caller's channels (those they archived left out), newest change first.
            method == "GET" && path == "message-channels" -> {
                val startId = url.queryParameter("startId")?.toLong() ?: Long.MIN_VALUE
                val endId = url.queryParameter("endId")?.toLong() ?: Long.MAX_VALUE
                json(200, channels.values.filter { isMember(it, userId) && it["id"] !in archivedChannels[userId].orEmpty() && (it["updatedId"] as Number).toLong() in startId..endId }
                    .sortedByDescending { (it["updatedId"] as Number).toLong() }.take(url.queryParameter("size")?.toInt() ?: 20).map(::withUnreadCounts))
            }
            method == "POST" && Regex("message-channels/([^/]+)/read").matches(path) -> {
                val channelId = path.split("/")[1]
                if (!isMember(channels[channelId], userId)) return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                channelReads.getOrPut(channelId) { ConcurrentHashMap() }[userId] = url.queryParameter("readUntil")?.toLong() ?: System.currentTimeMillis()
                MockResponse().setResponseCode(204)
            }
            method == "GET" && Regex("message-channels/([^/]+)/messages/([^/]+)/preview-status").matches(path) -> {
                val parts = path.split("/")
                if (!isMember(channels[parts[1]], userId)) return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                previewStatuses["${parts[1]}/${parts[3]}"]?.let { json(200, mapOf("status" to it)) } ?: json(404, mapOf("errorStatus" to "NOT_FOUND"))
            }
            path.startsWith("like-targets/") && Regex("like-targets/([^/]+)/([^/]+)/likes(/[^/]+)?").matches(path) -> {
                val parts = path.split("/")
                val likers = likes.getOrPut("${parts[1]}/${parts[2]}") { ConcurrentHashMap.newKeySet() }
                val senders = if (parts.size > 4) listOf(parts[4]) else url.queryParameterValues("senderId").filterNotNull()
                when {
                    method == "POST" && parts.size > 4 -> if (likers.add(parts[4])) likeTimes["${parts[1]}/${parts[2]}/${parts[4]}"] = likeClock.updateAndGet { maxOf(it + 1, System.currentTimeMillis()) }
                    method == "DELETE" && parts.size > 4 -> if (!likers.remove(parts[4])) return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                    method != "GET" -> return MockResponse().setResponseCode(405)
                }
                // A timeline item's or a comment's like added or taken back is announced on the socket.
                val senderReaction = reactionOf(method == "POST")
                if (method != "GET" && parts[1] == "timeline-item") (webSocketListener as? StompBroker)?.timelineItemLiked(parts[2], parts[4], likers.size, method == "POST", senderReaction)
                if (method != "GET" && parts[1] == "comment") (webSocketListener as? StompBroker)?.commentLiked(parts[2], parts[4], likers.size, method == "POST", senderReaction)
                val likedBySender = senders.any { it in likers }
                json(200, mapOf("count" to likers.size, "likedBySender" to likedBySender, "senderReaction" to reactionOf(likedBySender)))
            }
            method == "GET" && path == "websocket" -> webSocketListener?.let { MockResponse().withWebSocketUpgrade(it).setHeader(StompBroker.USER_HEADER, userId) } ?: MockResponse().setResponseCode(404)
            method == "POST" && path == "timeline-items" -> {
                val posted = mapAdapter.fromJson(request.body.readUtf8()) ?: return MockResponse().setResponseCode(400)
                val now = System.currentTimeMillis()
                // The item as stored: a post by the caller (named as the server names them) to the groups named, its text (data's message
                // and text) the payload's (a kudos, which has no payload, its message)
                val text = ((posted["payload"] as? Map<*, *>)?.get("submitContent") as? Map<*, *>)?.get("text") ?: posted["message"]
                // A kudos is stored as a praise: its kind (kudosType) and the colleagues it praises (recipientIds), named as authors are.
                val kudos = posted["type"] == "kudos"
                val type = if (kudos) "praise" else "post"
                val item = posted + mapOf("id" to UUID.randomUUID().toString(), "author" to author(userId), "created" to now, "modified" to now,
                    "typeName" to "timeline-item", "itemType" to type,
                    "recipients" to (posted["groupRefIds"] as? List<*>).orEmpty().map { mapOf("id" to it) },
                    "data" to mapOf("message" to text, "text" to text) + (if (kudos) mapOf("praise" to mapOf("name" to posted["kudosType"], "type" to posted["kudosType"])) else emptyMap()),
                    "attachments" to attachmentsOf(posted)) +
                    (if (kudos) mapOf("praisedSenders" to (posted["recipientIds"] as? List<*>).orEmpty().map { author(it.toString()) }) else emptyMap())
                timelineItems.add(0, item)
                (webSocketListener as? StompBroker)?.timelineItemCreated(item["id"] as String, userId)
                json(201, item + tokenOf(item))
            }
            method == "GET" && path == "timeline-items" -> json(200, mapOf("content" to timelineItems.filter { it["id"] !in hiddenItems[userId].orEmpty() }
                // A sender's timeline (a page's, a community's, an event's: senderType "sender", or with no senderType any senderId but the caller's) lists the items posted to it, those naming it among their recipients.
                .filter { (url.queryParameter("senderType") ?: if (url.queryParameter("senderId") in listOf(null, userId)) "personal" else "sender") != "sender" || (it["recipients"] as? List<*>).orEmpty().any { r -> (r as? Map<*, *>)?.get("id") == url.queryParameter("senderId") } }
                .drop(url.queryParameter("offset")?.toIntOrNull() ?: 0).map { seenBy(it, userId) }, "last" to true))
            method == "POST" && Regex("users/([^/]+)/devices").matches(path) -> {
                val owner = path.split("/")[1]
                if (owner != userId) return json(403, mapOf("errorStatus" to "FORBIDDEN"))
                val device = mapAdapter.fromJson(request.body.readUtf8()) ?: return MockResponse().setResponseCode(400)
                devices.getOrPut(owner) { CopyOnWriteArrayList() }.add(device)
                json(201, device)
            }
            method == "GET" && path == "users/$userId/permissions" -> json(200, permissions[userId] ?: DEFAULT_PERMISSIONS)
            method == "GET" && path == "users" -> {
                val term = url.queryParameter("term").orEmpty()
                val size = url.queryParameter("size")?.toIntOrNull() ?: 20
                val page = url.queryParameter("page")?.toIntOrNull() ?: 0
                // Each by the name they go by (after a name change, the new one).
                json(200, users.values.map { it to nameOf(it.id).orEmpty() }.filter { (_, name) -> name.contains(term, ignoreCase = true) }.sortedBy { it.second }
                    .drop(page * size).take(size).map { (user, name) -> mapOf("id" to user.id, "username" to user.username, "displayName" to name) })
            }
            method == "GET" && path == "notifications" -> {
                val size = url.queryParameter("size")?.toIntOrNull() ?: 10
                val page = url.queryParameter("page")?.toIntOrNull() ?: 0
                json(200, notifications[userId].orEmpty().sortedByDescending { it["created"] as Long }.drop(page * size).take(size))
            }
            method == "GET" && path.startsWith("notifications/") ->
                notifications[userId]?.firstOrNull { it["id"] == path.substringAfter("/") }?.let { json(200, it) } ?: MockResponse().setResponseCode(404)
            method == "GET" && path == "featured-posts" -> json(200, featuredPosts.toList())
            method == "GET" && path == "launchpad" -> json(200, launchpad.toList())
            method == "GET" && path == "blog-articles/latest" ->
                json(200, blogArticles.sortedByDescending { (it["publishDate"] as? Number)?.toLong() ?: 0L }.take(LATEST_ARTICLES))
            method == "GET" && path == "time-off/integration" -> json(200, mapOf("hrisIntegration" to hrIntegrated))
            method == "GET" && path == "time-off/absences" -> json(200, absences.toList())
            method == "GET" && path == "time-off/balance" -> json(200, mapOf("balance" to timeOffBalance))
            method == "GET" && path == "blog-articles/trending" ->
                json(200, blogArticles.sortedByDescending { (it["views"] as? Number)?.toLong() ?: 0L }.take(LATEST_ARTICLES))
            // Events: each user's answer is stored apart from the event and sent with it as `status`.
            method == "GET" && path.startsWith("events/") && path.count { it == '/' } == 1 ->
                findEvent(path.substringAfter("/"))?.let { json(200, eventFor(it, userId)) } ?: MockResponse().setResponseCode(404)
            method == "PUT" && Regex("events/[^/]+/status").matches(path) -> {
                val event = events[path.split("/")[1]] ?: return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                val status = mapAdapter.fromJson(request.body.readUtf8())?.get("status") as? String
                if (status !in EVENT_STATUSES) return json(400, mapOf("errorStatus" to "INVALID_STATUS"))
                eventStatuses.getOrPut(event["id"] as String) { ConcurrentHashMap() }[userId] = status!!
                MockResponse().setResponseCode(204)
            }
            // An event's participants (those who answered, and its admins) by the name they go by, as the app asks (sort=displayName).
            method == "GET" && Regex("events/[^/]+/participants").matches(path) -> {
                val answers = eventStatuses[path.split("/")[1]].orEmpty()
                val admins = eventAdmins[path.split("/")[1]].orEmpty()
                json(200, mapOf("content" to users.values.filter { it.id in answers || it.id in admins }.sortedBy { nameOf(it.id) }
                    .map { author(it.id) + mapOf("status" to answers[it.id], "role" to if (it.id in admins) "ADMIN" else "USER") }))
            }
            method == "GET" && path == "events" -> {
                val wanted = url.queryParameter("filters")?.split("&")?.map { it.substringAfter("=") }
                val from = url.queryParameter("from").orEmpty()
                val size = url.queryParameter("size")?.toIntOrNull() ?: 20
                val page = url.queryParameter("page")?.toIntOrNull() ?: 0
                val matching = events.values.map { eventFor(it, userId) }.sortedBy { it["startDate"] as String }
                    // An event with no end is listed until its start has passed.
                    .filter { ((it["endDate"] ?: it["startDate"]) as String) >= from && (wanted == null || it["status"] in wanted) }
                json(200, mapOf("content" to matching.drop(page * size).take(size), "last" to ((page + 1) * size >= matching.size)))
            }
            method == "GET" && path == "launchpad/header" -> json(200, launchpadHeader)
            // Reports: a timeline item or comment the server knows, with a non-blank reason, is stored (201).
            method == "POST" && Regex("(timeline-items|comments)/[^/]+/reports").matches(path) -> {
                val (kind, id) = path.split("/")
                val known = if (kind == "comments") id in comments || commentBodies.containsKey(id) else timelineItems.any { it["id"] == id }
                val reason = mapAdapter.fromJson(request.body.readUtf8())?.get("reason") as? String
                when {
                    !known -> json(404, mapOf("errorStatus" to "NOT_FOUND"))
                    reason.isNullOrBlank() -> json(400, mapOf("errorStatus" to "REASON_MISSING"))
                    else -> { reports.add(mapOf("targetType" to kind, "targetId" to id, "reason" to reason, "author" to userId)); json(201, mapOf("id" to UUID.randomUUID().toString())) }
                }
            }
            method == "POST" && path == "reports" -> {
                val report = mapAdapter.fromJson(request.body.readUtf8()).orEmpty()
                if ((report["message"] as? String).isNullOrBlank() || report["action"] !in setOf("REPORT", "BLOCK")) return json(400, mapOf("errorStatus" to "INVALID_REPORT"))
                if (users.values.none { it.id == report["userId"] }) return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                reports.add(report + ("author" to userId))
                json(201, mapOf("id" to UUID.randomUUID().toString()))
            }
            // Communities: each user's membership is stored apart from the community and sent with it as `membershipStatus`.
            method == "GET" && path == "communities" -> {
                val wanted = when (url.queryParameter("type")) {
                    "INVITATIONS" -> setOf("INVITED")
                    "JOINED" -> setOf("APPROVED")
                    else -> null
                }
                json(200, communities.values.map { communityFor(it, userId) }.filter { wanted == null || it["membershipStatus"] in wanted }
                    .sortedBy { it["name"] as String })
            }
            method == "GET" && path.startsWith("communities/") && path.count { it == '/' } == 1 ->
                findCommunity(path.substringAfter("/"))?.let { json(200, communityFor(it, userId)) } ?: json(404, mapOf("errorStatus" to "NOT_FOUND"))
            method == "POST" && Regex("communities/[^/]+/members").matches(path) -> {
                val community = communities[path.split("/")[1]] ?: return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                val members = communityMembers.getOrPut(community["id"] as String) { ConcurrentHashMap() }
                if (community["visibility"] != "PUBLIC" && members[userId] != "INVITED") return json(403, mapOf("errorStatus" to "NOT_ALLOWED"))
                if (members[userId] != "ADMIN") members[userId] = "APPROVED"
                json(200, communityFor(community, userId))
            }
            method == "POST" && Regex("communities/[^/]+/membership-requests").matches(path) -> {
                val community = communities[path.split("/")[1]] ?: return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                membershipRequests.getOrPut(community["id"] as String) { CopyOnWriteArraySet() }.add(userId)
                json(201, communityFor(community, userId))
            }
            // Apps: the home screen's tabs, the story feeds, and the apps of a sender (by one of its apps).
            method == "GET" && path == "homepage/apps" -> json(200, apps.filter { it["homepage"] == true }.map { it - "homepage" })
            method == "GET" && path == "stories/apps" -> json(200, apps.filter { it["key"] == "stories" }.map { it - "homepage" })
            method == "GET" && path == "apps" -> {
                val senderId = url.queryParameter("appId")?.let { id -> apps.firstOrNull { it["id"] == id }?.get("senderId") }
                json(200, apps.filter { senderId == null || it["senderId"] == senderId }.map { it - "homepage" })
            }
            // Wiki articles of an app, by parent; the paged list only where [wikiPaging] is on.
            method == "GET" && Regex("senders/[^/]+/apps/wiki/[^/]+/articles(/paged)?").matches(path) -> {
                val parts = path.split("/")
                if (parts.size == 7 && !wikiPaging) return MockResponse().setResponseCode(404)
                val parentId = url.queryParameter("parentId")
                val found = wikiArticles.values.filter { it["senderId"] == parts[1] && it["appId"] == parts[4] && it["parentId"] == parentId }
                    .sortedBy { (it["sortOrder"] as? Number)?.toInt() ?: 0 }.map { wikiArticleWithCounts(it, userId) }
                if (parts.size == 6) return json(200, found)
                val page = url.queryParameter("page")?.toIntOrNull() ?: 0
                json(200, mapOf("content" to found.drop(page * WIKI_PAGE_SIZE).take(WIKI_PAGE_SIZE), "last" to ((page + 1) * WIKI_PAGE_SIZE >= found.size)))
            }
            method == "GET" && Regex("senders/[^/]+/apps/wiki/[^/]+/articles/[^/]+").matches(path) -> {
                val parts = path.split("/")
                wikiArticles[parts[6]]?.takeIf { it["senderId"] == parts[1] && it["appId"] == parts[4] }
                    ?.let { json(200, wikiArticleWithCounts(it, userId)) } ?: json(404, mapOf("errorStatus" to "NOT_FOUND"))
            }
            // Search over users, events, wiki and blog articles, pages, communities, posts and files by name; "filters" may name typeNames, each as "type=..." joined by commas.
            method == "GET" && path == "search" -> {
                val term = url.queryParameter("term").orEmpty()
                val types = url.queryParameter("filters")?.split(",")?.map { it.substringAfter("type=") }?.filter { it.isNotEmpty() }
                val page = url.queryParameter("page")?.toIntOrNull() ?: 0
                // A user by the name they go by (after a name change, the new one).
                val hits = (users.values.map { mapOf("id" to it.id, "typeName" to "user", "displayName" to nameOf(it.id)) } +
                    events.values.map { mapOf("id" to it["id"], "typeName" to "event", "displayName" to it["name"]) } +
                    wikiArticles.values.map { mapOf("id" to it["id"], "typeName" to "wiki-article", "displayName" to it["title"]) } +
                    pages.values.map { mapOf("id" to it["id"], "typeName" to "page", "displayName" to it["displayName"]) } +
                    communities.values.map { mapOf("id" to it["id"], "typeName" to "workspace", "displayName" to it["name"]) } +
                    blogArticles.map { mapOf("id" to it["id"], "typeName" to "blog-article", "displayName" to it["title"]) } +
                    timelineItems.map { mapOf("id" to it["id"], "typeName" to "timeline-item", "displayName" to (it["data"] as? Map<*, *>)?.get("message")) } +
                    documents.values.filter { it["folder"] == false }.map { mapOf("id" to it["id"], "typeName" to "file", "displayName" to it["name"]) })
                    .filter { (it["displayName"] as? String).orEmpty().contains(term, ignoreCase = true) && (types.isNullOrEmpty() || it["typeName"] in types) }
                    .sortedBy { it["displayName"] as? String }
                json(200, mapOf("content" to hits.drop(page * SEARCH_PAGE_SIZE).take(SEARCH_PAGE_SIZE), "last" to ((page + 1) * SEARCH_PAGE_SIZE >= hits.size)))
            }
            // Tracked sessions: each needs its start and end, else nothing of the upload is stored (400).
            method == "POST" && path == "analytics/time-tracking" -> {
                val sessions = moshi.adapter<List<Map<String, Any?>>>(Types.newParameterizedType(List::class.java, Map::class.java))
                    .fromJson(request.body.readUtf8()) ?: return MockResponse().setResponseCode(400)
                if (sessions.any { it["periodStart"] == null || (it["payload"] as? Map<*, *>)?.get("periodEnd") == null }) return json(400, mapOf("errorStatus" to "INVALID_PERIOD"))
                trackedTime.getOrPut(userId) { CopyOnWriteArrayList() }.addAll(sessions)
                MockResponse().setResponseCode(204)
            }
            // Analytics events (web/analytics/events, the path the app's interface picks): stored as sent.
            method == "POST" && path == "analytics/events" -> {
                val sent = moshi.adapter<List<Map<String, Any?>>>(Types.newParameterizedType(List::class.java, Map::class.java))
                    .fromJson(request.body.readUtf8()) ?: return MockResponse().setResponseCode(400)
                analyticsEvents.getOrPut(userId) { CopyOnWriteArrayList() }.addAll(sent)
                MockResponse().setResponseCode(204)
            }
            method == "GET" && path == "file-previews/formats" -> json(200, previewFormats)
            // Channels the user creates: SINGLE with one colleague (the existing one comes back, with its unread counts) or GROUP with a name.
            method == "POST" && path == "message-channels" -> {
                val body = mapAdapter.fromJson(request.body.readUtf8()).orEmpty()
                val memberIds = (body["memberIds"] as? List<*>).orEmpty().map { it.toString() }
                if (memberIds.isEmpty() || memberIds.any { id -> users.values.none { it.id == id } }) return json(400, mapOf("errorStatus" to "INVALID_MEMBERS"))
                val ids = (memberIds + userId).toSet()
                val existing = channels.values.firstOrNull { body["type"] == "SINGLE" && it["type"] == "SINGLE" &&
                    (it["members"] as List<*>).map { m -> ((m as Map<*, *>)["contact"] as Map<*, *>)["id"] }.toSet() == ids }
                existing?.let { json(200, withUnreadCounts(it)) } ?: mapOf("id" to UUID.randomUUID().toString(), "type" to body["type"], "name" to body["name"],
                    "updated" to System.currentTimeMillis(), "updatedId" to channels.size + 1L,
                    "members" to ids.map { member(it, it == userId) })
                    .also { putChannel(it) }.let { json(201, it) }
            }
            method == "GET" && Regex("message-channels/[^/]+").matches(path) ->
                channels[path.substringAfter("/")]?.takeIf { isMember(it, userId) }?.let { json(200, withUnreadCounts(it)) } ?: json(404, mapOf("errorStatus" to "NOT_FOUND"))
            method == "PUT" && Regex("message-channels/[^/]+/name").matches(path) -> {
                val channel = channels[path.split("/")[1]]?.takeIf { isMember(it, userId) && it["type"] == "GROUP" } ?: return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                val name = (mapAdapter.fromJson(request.body.readUtf8())?.get("name") as? String)?.trim()
                if (name.isNullOrEmpty() || name.length > 255) return json(400, mapOf("errorStatus" to "INVALID_NAME"))
                json(200, withUnreadCounts((channel + mapOf("name" to name, "updated" to System.currentTimeMillis(), "updatedId" to (channel["updatedId"] as Number).toLong() + 1)).also { putChannel(it) }
                    // The renamed channel is announced to its other members.
                    .also { renamed -> announceChannelUpdate(renamed, userId) }))
            }
            // News feeds: an app's news (perApp with its appId) or the personal feed (all news); newest first, paged.
            method == "GET" && path == "news" -> {
                val appId = url.queryParameter("appId")
                val size = url.queryParameter("size")?.toInt() ?: 12
                val page = url.queryParameter("page")?.toInt() ?: 0
                json(200, blogArticles.filter { url.queryParameter("perApp") != "true" || it["appId"] == appId }
                    .sortedWith(compareByDescending<Map<String, Any?>> { (it["publishDate"] as? Number)?.toLong() ?: 0L }
                        .thenByDescending { (it["created"] as? Number)?.toLong() ?: 0L })
                    .drop(page * size).take(size))
            }
            // Hidden timeline items: a known item is hidden for the caller (204) and left out of the caller's timeline-items.
            method == "POST" && Regex("timeline-items/[^/]+/hide").matches(path) -> {
                val id = path.split("/")[1]
                if (timelineItems.none { it["id"] == id }) return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                hiddenItems.getOrPut(userId) { ConcurrentHashMap.newKeySet() }.add(id)
                MockResponse().setResponseCode(204)
            }
            // Read marks: a known item is read by the caller (204); the caller's timeline-items show it unread no more.
            method == "POST" && Regex("timeline-items/[^/]+/read").matches(path) -> {
                val id = path.split("/")[1]
                if (timelineItems.none { it["id"] == id }) return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                readItems.getOrPut(userId) { ConcurrentHashMap.newKeySet() }.add(id)
                MockResponse().setResponseCode(204)
            }
            // Files sent in a channel, for its members (404 for others).
            method == "GET" && Regex("message-channels/[^/]+/attachments").matches(path) -> {
                val channelId = path.split("/")[1]
                if (!isMember(channels[channelId], userId)) return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                json(200, channelAttachments[channelId].orEmpty())
            }
            // A colleague's profile, by id, user name or profile slug, with their slug, whether the caller follows them and their name's initials.
            method == "GET" && Regex("users/[^/]+").matches(path) -> users.values.firstOrNull { path.split("/")[1] in setOf(it.id, it.username, profiles[it.id]?.get("slug")) }
                ?.let { json(200, withInitials(mapOf("id" to it.id, "displayName" to it.username, "slug" to slugOf(it.id), "follow" to (it.id in subscriptions[userId].orEmpty())) + profiles[it.id].orEmpty())) } ?: json(404, mapOf("errorStatus" to "NOT_FOUND"))
            // The search categories of one kind (workspace-categories, page-categories).
            method == "GET" && path.endsWith("-categories") -> json(200, searchCategories[path].orEmpty())
            // --- upload
            // A stored file's content, by its server path (files/{id}).
            method == "GET" && path.startsWith("files/") -> storedFiles[path.substringAfter("/")]
                ?.let { MockResponse().setBody(okio.Buffer().write(it)) } ?: MockResponse().setResponseCode(404)
            // --- comments
            // Comments: posted on a target (a reply on a known comment raises its subCommentCount); 403 while the target is frozen.
            method == "POST" && path == "comments" -> {
                val body = mapAdapter.fromJson(request.body.readUtf8()).orEmpty()
                val targetId = body["targetId"] as? String
                when {
                    targetId == null || (body["message"] as? String).isNullOrBlank() -> json(400, mapOf("errorStatus" to "INVALID_COMMENT"))
                    targetId in frozenTargets -> json(403, mapOf("errorStatus" to "COMMENTING_FROZEN"))
                    else -> {
                        val id = UUID.randomUUID().toString()
                        val comment = mapOf("id" to id, "targetId" to targetId, "targetType" to body["targetType"], "message" to body["message"],
                            "author" to author(userId), "created" to System.currentTimeMillis(), "subCommentCount" to 0, "attachments" to attachmentsOf(body))
                        commentBodies[targetId]?.let { commentBodies[targetId] = it + ("subCommentCount" to ((it["subCommentCount"] as? Int ?: 0) + 1)) }
                        commentBodies[id] = comment
                        comments.add(id)
                        // Its target's subscribers get it on the socket.
                        (webSocketListener as? StompBroker)?.commentEvent(body["targetType"].toString(), targetId, "CREATED") { commentFor(comment, it) }
                        json(201, comment)
                    }
                }
            }
            // The pages by name, [size] of them after the first [offset]: all, or with subscribed=true those the caller follows.
            method == "GET" && path == "pages" -> {
                val size = url.queryParameter("size")?.toInt() ?: 20
                val listed = pages.values.map { pageFor(it, userId) }
                    .filter { url.queryParameter("subscribed") != "true" || it["subscribed"] == true }
                    .sortedBy { it["displayName"].toString() }
                json(200, listed.drop(url.queryParameter("offset")?.toInt() ?: 0).take(size))
            }
            // A landing page by id (404 for one the server does not know), its polls with the votes cast.
            method == "GET" && Regex("landing-pages/[^/]+").matches(path) ->
                landingPages[path.split("/")[1]]?.let { json(200, it + ("widgets" to (it["widgets"] as? List<*>)?.map { w -> withVotes(w, userId) })) }
                    ?: json(404, mapOf("errorStatus" to "NOT_FOUND"))
            // A page whose "readers" leave the caller out is refused (403).
            method == "GET" && Regex("pages/[^/]+").matches(path) && (findPage(path.split("/")[1])?.get("readers") as? Collection<*>)?.contains(userId) == false ->
                json(403, mapOf("errorStatus" to "FORBIDDEN"))
            // A page by id or slug, with whether the caller follows it and how many follow it (404 for a page the server does not know).
            method == "GET" && Regex("pages/[^/]+").matches(path) -> findPage(path.split("/")[1])
                ?.let { json(200, pageFor(it, userId)) } ?: json(404, mapOf("errorStatus" to "NOT_FOUND"))
            // A documents app's file by sender and id, with its comment count as the server keeps it (404 for one the server does not know).
            method == "GET" && Regex("senders/[^/]+/documents/[^/]+").matches(path) -> path.split("/")
                .let { documents["${it[1]}/${it[3]}"] }?.let { json(200, it + ("commentCount" to commentBodies.values.count { c -> c["targetId"] == it["id"] })) }
                ?: json(404, mapOf("errorStatus" to "NOT_FOUND"))
            // The comments on the targets named (targetIds), newest first (as the app lists them, loading older ones at the end), [size] of them from [offset] on.
            method == "GET" && path == "comments" -> {
                val targets = url.queryParameterValues("targetIds").filterNotNull()
                json(200, commentBodies.values.filter { it["targetId"] in targets }.sortedByDescending { (it["created"] as? Number)?.toLong() ?: 0L }
                    .drop(url.queryParameter("offset")?.toInt() ?: 0).take(url.queryParameter("size")?.toInt() ?: 20).map { commentFor(it, userId) })
            }
            // A comment deleted by its author (404 for an unknown one, 403 for another user's).
            method == "DELETE" && Regex("comments/[^/]+").matches(path) -> {
                val id = path.split("/")[1]
                val comment = commentBodies[id]
                when {
                    comment == null -> json(404, mapOf("errorStatus" to "NOT_FOUND"))
                    (comment["author"] as? Map<*, *>)?.get("id") != userId -> json(403, mapOf("errorStatus" to "FORBIDDEN"))
                    else -> {
                        commentBodies.remove(id); comments.remove(id)
                        (webSocketListener as? StompBroker)?.commentEvent(comment["targetType"].toString(), comment["targetId"].toString(), "DELETED") { id }
                        // A deleted reply lowers its comment's subCommentCount, as a posted one raised it.
                        (comment["targetId"] as? String)?.let { t -> commentBodies[t]?.let { commentBodies[t] = it + ("subCommentCount" to ((it["subCommentCount"] as? Int ?: 1) - 1)) } }
                        MockResponse().setResponseCode(204)
                    }
                }
            }
            // A widget's option turned on or off by the caller (404 for a widget the server does not know, 400 without "enabled");
            // a poll that takes one answer keeps one vote a user: a vote replaces the caller's other answers.
            method == "PUT" && Regex("widgets/[^/]+/options/[^/]+").matches(path) -> {
                val (_, widgetId, _, optionId) = path.split("/")
                val options = widgetOptions[widgetId]?.getOrPut(userId) { ConcurrentHashMap() } ?: return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                val enabled = mapAdapter.fromJson(request.body.readUtf8())?.get("enabled") as? Boolean ?: return MockResponse().setResponseCode(400)
                val poll = (landingPages.values.flatMap { it["widgets"] as? List<*> ?: emptyList<Any>() } + articleWidgets.values.flatten())
                    .filterIsInstance<Map<*, *>>().firstOrNull { it["id"] == widgetId && it["key"] == "poll" }
                if (enabled && poll != null && (((poll["settings"] as? Map<*, *>)?.get("maxVotes") as? Number)?.toInt() ?: 1) <= 1)
                    ((poll["content"] as? Map<*, *>)?.get("answers") as? List<*>).orEmpty().forEach { options[(it as Map<*, *>)["id"].toString()] = false }
                options[optionId] = enabled
                json(200, options)
            }
            // One timeline item as the caller sees it, with its comment and like permissions, and delete for its author (404 for one the server does not know or the caller hid).
            method == "GET" && Regex("timeline-items/[^/]+").matches(path) && path != "timeline-items/seen" -> timelineItems
                .firstOrNull { it["id"] == path.split("/")[1] && it["id"] !in hiddenItems[userId].orEmpty() }
                ?.let { json(200, seenBy(it, userId)) }
                ?: json(404, mapOf("errorStatus" to "NOT_FOUND"))
            // The caller's personal timeline is seen up to now (204).
            method == "POST" && path == "timeline-items/seen" -> { timelineSeen[userId] = System.currentTimeMillis(); MockResponse().setResponseCode(204) }
            // A file sent as a message of a channel (multipart: id, type, file), for its members (404 for others).
            method == "POST" && Regex("message-channels/[^/]+/messages").matches(path) && request.getHeader("Content-Type")?.startsWith("multipart/") == true -> {
                val channelId = path.split("/")[1]
                if (!isMember(channels[channelId], userId)) return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                val boundary = request.getHeader("Content-Type")?.substringAfter("boundary=", "")?.takeIf { it.isNotEmpty() } ?: return MockResponse().setResponseCode(400)
                val parts = mutableMapOf<String, Any?>("contact" to author(userId), "created" to System.currentTimeMillis())
                okhttp3.MultipartReader(request.body, boundary).use { reader ->
                    while (true) {
                        val part = reader.nextPart() ?: break
                        val name = part.headers["Content-Disposition"]?.let { Regex("name=\"([^\"]*)\"").find(it)?.groupValues?.get(1) } ?: continue
                        if (name == "file") { parts["fileName"] = part.headers["Content-Disposition"]?.substringAfter("filename=\"")?.substringBefore("\""); parts["content"] = part.body.readByteArray(); parts["contentType"] = part.headers["Content-Type"] }
                        else parts[name] = part.body.readUtf8()
                    }
                }
                if (parts["id"] == null || parts["content"] == null) return MockResponse().setResponseCode(400)
                channelMessages.getOrPut(channelId) { CopyOnWriteArrayList() }.add(parts)
                // The file is kept (served at files/{its id}) and the message, under the sender's id, goes out to
                // each member's socket as the channel's new message.
                val fileId = UUID.randomUUID().toString()
                storedFiles[fileId] = parts["content"] as ByteArray
                parts["fileId"] = fileId
                val pushed = mapOf("id" to parts["id"], "channelId" to channelId, "created" to parts["created"], "contact" to author(userId),
                    "attachments" to listOf(mapOf("id" to fileId, "name" to parts["fileName"], "contentType" to parts["contentType"], "created" to System.currentTimeMillis(),
                        "length" to storedFiles.getValue(fileId).size, "path" to "/api/files/$fileId", "storage" to "LOCAL_FILE_LIBRARY",
                        "downloadUrl" to "https://$HOST/api/files/$fileId")))
                // The file is listed with the channel's files too.
                channelAttachments.getOrPut(channelId) { CopyOnWriteArrayList() }.addAll((pushed["attachments"] as List<*>).filterIsInstance<Map<String, Any?>>())
                becomesLastMessage(channelId, pushed)
                (channels[channelId]?.get("members") as? List<*>).orEmpty().forEach { member ->
                    (webSocketListener as? StompBroker)?.messageCreated(((member as Map<*, *>)["contact"] as Map<*, *>)["id"] as String, pushed)
                }
                announceUnreadCounts(channelId, userId)
                json(201, parts - "content")
            }
            // The likers of a target, one entry each with their name and when they liked it (404 for a target nobody has liked).
            method == "GET" && Regex("like-targets/[^/]+/[^/]+/likers").matches(path) -> {
                val parts = path.split("/")
                val likers = likes["${parts[1]}/${parts[2]}"] ?: return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                json(200, likers.map { author(it) + ("created" to likeTimes["${parts[1]}/${parts[2]}/$it"]) })
            }
            method == "GET" && path == "social-reactions" -> json(200, socialReactions)
            // A text message of a channel ({id, message}) from one of its members (404 for others, 400 without text):
            // stored with its sender and time under the server's own id, and sent back as stored.
            method == "POST" && Regex("message-channels/[^/]+/messages").matches(path) -> {
                val channelId = path.split("/")[1]
                if (!isMember(channels[channelId], userId)) return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                val body = mapAdapter.fromJson(request.body.readUtf8()) ?: return MockResponse().setResponseCode(400)
                if ((body["message"] as? String).isNullOrBlank()) return json(400, mapOf("errorStatus" to "MESSAGE_EMPTY"))
                val message = mapOf("id" to UUID.randomUUID().toString(), "clientId" to body["id"], "channelId" to channelId,
                    "message" to body["message"], "created" to System.currentTimeMillis(), "contact" to author(userId))
                channelMessages.getOrPut(channelId) { CopyOnWriteArrayList() }.add(message)
                becomesLastMessage(channelId, message)
                // The other members' sockets get it as the channel's new message (the sender has it in the reply).
                memberIds(channels[channelId]).filter { it != userId }.forEach { (webSocketListener as? StompBroker)?.messageCreated(it as String, message) }
                announceUnreadCounts(channelId, userId)
                json(201, message)
            }
            // A channel message deleted by its sender (204; 403 for another's, 404 for one the server does not know).
            method == "DELETE" && Regex("message-channels/[^/]+/messages/[^/]+").matches(path) -> {
                val message = channelMessages[path.split("/")[1]]?.firstOrNull { it["id"] == path.split("/")[3] } ?: return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                if ((message["contact"] as? Map<*, *>)?.get("id") != userId) return json(403, mapOf("errorStatus" to "FORBIDDEN"))
                channelMessages.getValue(path.split("/")[1]).remove(message)
                // Its file leaves the channel's files with it.
                channelAttachments[path.split("/")[1]]?.removeIf { it["id"] == message["fileId"] }
                // The other members' sockets get it again, marked deleted and without its text.
                val deleted = mapOf("id" to message["id"], "channelId" to path.split("/")[1], "created" to (message["created"] ?: System.currentTimeMillis()),
                    "contact" to message["contact"], "deleted" to true)
                memberIds(channels[path.split("/")[1]]).filter { it != userId }.forEach { (webSocketListener as? StompBroker)?.messageUpdated(it as String, deleted) }
                MockResponse().setResponseCode(204)
            }
            // A timeline item deleted by its author (204, announced on the socket; 403 for others, 404 for one the server does not know).
            method == "DELETE" && Regex("timeline-items/[^/]+").matches(path) -> {
                val item = timelineItems.firstOrNull { it["id"] == path.split("/")[1] } ?: return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                if ((item["author"] as? Map<*, *>)?.get("id") != userId) return json(403, mapOf("errorStatus" to "FORBIDDEN"))
                timelineItems.remove(item)
                (webSocketListener as? StompBroker)?.timelineItemDeleted(item["id"] as String)
                MockResponse().setResponseCode(204)
            }
            // The preview of a page the server knows (url, title, description, domain); 404 for any other url.
            method == "GET" && path == "link-preview" -> url.queryParameter("url").let { page ->
                page?.let { webPages[it] }?.let { json(200, it + mapOf("url" to page, "domain" to java.net.URI(page).host)) } ?: json(404, mapOf("errorStatus" to "NOT_FOUND"))
            }
            // A landing page's hero teasers (404 for a page that has none).
            method == "GET" && Regex("landing-pages/[^/]+/hero-teasers").matches(path) ->
                heroTeasers[path.split("/")[1]]?.let { json(200, it) } ?: json(404, mapOf("errorStatus" to "NOT_FOUND"))
            // A sender by id (404 for one the server does not know).
            method == "GET" && Regex("senders/[^/]+").matches(path) ->
                senders[path.split("/")[1]]?.let { json(200, it) } ?: json(404, mapOf("errorStatus" to "NOT_FOUND"))
            // The value chosen for a widget's option (404 for a widget the server does not know).
            method == "PUT" && Regex("widgets/[^/]+/options/[^/]+/value").matches(path) -> {
                if (!widgetOptions.containsKey(path.split("/")[1])) return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                widgetValues["${path.split("/")[1]}/${path.split("/")[3]}"] = mapAdapter.fromJson(request.body.readUtf8())?.get("value") as? String
                MockResponse().setResponseCode(204)
            }
            // A wiki article read by the caller (404 for one the server does not know).
            method == "POST" && Regex("wiki-articles/[^/]+/read").matches(path) -> {
                val id = path.split("/")[1]
                if (!wikiArticles.containsKey(id)) return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                wikiReads.getOrPut(userId) { ConcurrentHashMap.newKeySet() }.add(id)
                MockResponse().setResponseCode(204)
            }
            // One blog article with its like count for the caller (404 for one the server does not know).
            method == "GET" && Regex("blog-articles/[^/]+").matches(path) -> blogArticles.firstOrNull { it["id"] == path.split("/")[1] }
                ?.let { article -> likes["blog-article/${article["id"]}"].orEmpty().let { json(200, article + ("likeCount" to mapOf("count" to it.size, "likedBySender" to (userId in it)))) } }
                ?: json(404, mapOf("errorStatus" to "NOT_FOUND"))
            // A relevant share is unmarked (204; 404 for a share not marked relevant).
            method == "DELETE" && Regex("shares/[^/]+/relevant").matches(path) ->
                MockResponse().setResponseCode(if (relevantShares.remove(path.split("/")[1])) 204 else 404)
            // The caller mutes or unmutes a channel ({muted}) for themselves (404 for others); the channel comes back, with its unread counts.
            method == "PUT" && Regex("message-channels/[^/]+/muted").matches(path) -> {
                val channelId = path.split("/")[1]
                val channel = channels[channelId]?.takeIf { isMember(it, userId) } ?: return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                val muted = mapAdapter.fromJson(request.body.readUtf8())?.get("muted") as? Boolean ?: return MockResponse().setResponseCode(400)
                val members = (channel["members"] as List<*>).map { member ->
                    member as Map<*, *>
                    if ((member["contact"] as Map<*, *>)["id"] == userId) member + ("isMuted" to muted) else member
                }
                channels[channelId] = channel + ("members" to members)
                json(200, withUnreadCounts(channels.getValue(channelId)))
            }
            // The caller archives a channel for themselves (404 for others).
            method == "POST" && Regex("message-channels/[^/]+/archive").matches(path) -> {
                val channelId = path.split("/")[1]
                if (!isMember(channels[channelId], userId)) return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                archivedChannels.getOrPut(userId) { ConcurrentHashMap.newKeySet() }.add(channelId)
                MockResponse().setResponseCode(204)
            }
            // The caller leaves a group (204): no longer a member, it leaves their list, and the others get the changed channel; 404 for an unknown channel or a non-member.
            method == "DELETE" && Regex("message-channels/[^/]+/members/[^/]+").matches(path) -> {
                val (_, id, _, member) = path.split("/")
                val channel = channels[id]?.takeIf { isMember(it, userId) && member == userId } ?: return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                announceChannelUpdate((channel + ("members" to (channel["members"] as List<*>).filter { ((it as Map<*, *>)["contact"] as Map<*, *>)["id"] != userId })).also { putChannel(it) }, userId)
                MockResponse().setResponseCode(204)
            }
            // A member deletes a channel: gone for all (204); 404 for an unknown channel or a non-member.
            method == "DELETE" && Regex("message-channels/[^/]+").matches(path) -> path.substringAfter("/").let { id ->
                MockResponse().setResponseCode(if (isMember(channels[id], userId) && channels.remove(id) != null) 204 else 404) }
            // A file stored for the caller (multipart part "file"), served at files/{id}; its id comes back (201).
            method == "POST" && path == "files" -> {
                val boundary = request.getHeader("Content-Type")?.substringAfter("boundary=", "")?.takeIf { it.isNotEmpty() } ?: return MockResponse().setResponseCode(400)
                var content: ByteArray? = null
                val id = UUID.randomUUID().toString()
                okhttp3.MultipartReader(request.body, boundary).use { reader ->
                    while (true) { val part = reader.nextPart() ?: break; if (part.headers["Content-Disposition"]?.contains("name=\"file\"") == true) { content = part.body.readByteArray(); part.headers["Content-Type"]?.let { storedTypes[id] = it } } }
                }
                storedFiles[id] = content ?: return MockResponse().setResponseCode(400)
                json(201, mapOf("id" to id))
            }
            // A comment's message edited by its author (404 for an unknown one, 403 for another user's, 400 without a message); it comes back as listed.
            method == "PUT" && Regex("comments/[^/]+").matches(path) -> {
                val id = path.split("/")[1]
                val comment = commentBodies[id]
                val message = mapAdapter.fromJson(request.body.readUtf8()).orEmpty()["message"] as? String
                when {
                    comment == null -> json(404, mapOf("errorStatus" to "NOT_FOUND"))
                    (comment["author"] as? Map<*, *>)?.get("id") != userId -> json(403, mapOf("errorStatus" to "FORBIDDEN"))
                    message.isNullOrBlank() -> json(400, mapOf("errorStatus" to "INVALID_COMMENT"))
                    else -> (comment + mapOf("message" to message, "edited" to true)).also { commentBodies[id] = it }.let { edited ->
                        (webSocketListener as? StompBroker)?.commentEvent(edited["targetType"].toString(), edited["targetId"].toString(), "UPDATED") { commentFor(edited, it) }
                        json(200, commentFor(edited, userId))
                    }
                }
            }
            // A documents folder's files and subfolders (parentId = the folder), folders first, then by name, a page at a time.
            method == "GET" && Regex("senders/[^/]+/documents/[^/]+/files").matches(path) -> {
                val (_, sender, _, folder) = path.split("/")
                val size = url.queryParameter("pageSize")?.toInt() ?: 20
                val page = url.queryParameter("page")?.toInt() ?: 0
                val children = documents.filterKeys { it.startsWith("$sender/") }.values.filter { it["parentId"] == folder }
                    .sortedWith(compareBy<Map<String, Any?>>({ it["folder"] != true }, { it["name"].toString() }))
                json(200, mapOf("content" to children.drop(page * size).take(size), "last" to ((page + 1) * size >= children.size)))
            }
            // A subfolder ({name}) or a file (multipart part "file") added to a documents folder (201, the new entry).
            method == "POST" && Regex("senders/[^/]+/documents/[^/]+/(folders|files)").matches(path) -> {
                val (_, sender, _, folder, kind) = path.split("/")
                val id = UUID.randomUUID().toString()
                val entry = if (kind == "folders") {
                    val name = mapAdapter.fromJson(request.body.readUtf8())?.get("name") as? String ?: return MockResponse().setResponseCode(400)
                    mapOf("id" to id, "senderId" to sender, "parentId" to folder, "name" to name, "folder" to true)
                } else {
                    val boundary = request.getHeader("Content-Type")?.substringAfter("boundary=", "")?.takeIf { it.isNotEmpty() } ?: return MockResponse().setResponseCode(400)
                    var file: Pair<String, ByteArray>? = null
                    var contentType: String? = null
                    okhttp3.MultipartReader(request.body, boundary).use { reader ->
                        while (true) {
                            val part = reader.nextPart() ?: break
                            val disposition = part.headers["Content-Disposition"].orEmpty()
                            if (disposition.contains("name=\"file\"")) { file = disposition.substringAfter("filename=\"", "").substringBefore("\"") to part.body.readByteArray(); contentType = part.headers["Content-Type"] }
                        }
                    }
                    val (name, bytes) = file ?: return MockResponse().setResponseCode(400)
                    storedFiles[id] = bytes
                    // The file keeps the type it was uploaded with, and names who uploaded it.
                    mapOf("id" to id, "senderId" to sender, "parentId" to folder, "name" to name, "folder" to false, "length" to bytes.size, "contentType" to contentType,
                        "authorName" to author(userId)["displayName"])
                }
                documents["$sender/$id"] = entry
                json(201, entry)
            }
            // The caller's saved bookmarks, newest first, 20 a page (read from a copy: a save may change the list meanwhile).
            method == "GET" && path == "bookmarks" -> bookmarks[userId].orEmpty().toList().let { saved ->
                val page = url.queryParameter("page")?.toInt() ?: 0
                json(200, mapOf("content" to saved.drop(page * 20).take(20), "last" to ((page + 1) * 20 >= saved.size)))
            }
            // A target saved as a bookmark (201, the bookmark: a timeline item opens at its address, with the item's data, author and
            // link and video previews; an event (targetType "event") opens at its own address, with the event as its own answer gives it;
            // a blog article (targetType "blog-article") with its card).
            method == "POST" && Regex("bookmarks/[^/]+/[^/]+").matches(path) -> {
                val (_, type, id) = path.split("/")
                val saved = bookmarks.getOrPut(userId) { CopyOnWriteArrayList() }
                saved.removeIf { it["targetType"] == type && it["targetId"] == id }
                val event = if (type == "event") findEvent(id) else null
                val address = event?.let { "https://$HOST/events/${it["slug"]}" } ?: "https://$HOST/timeline/item/$id"
                val item = timelineItems.firstOrNull { it["id"] == id }
                // A blog article's bookmark carries the article's card: title, summary, author, publish time and teaser picture.
                val article = if (type == "blog-article") blogArticles.firstOrNull { it["id"] == id } else null
                val card = article?.let { mapOf("article" to mapOf("id" to id, "title" to it["title"], "summary" to it["teaser"],
                    "author" to it["senderId"]?.let { sender -> author(sender.toString()) },
                    "publishedAt" to (it["publishDate"] as? Number)?.let { ms -> java.time.Instant.ofEpochMilli(ms.toLong()).toString() },
                    "teaserImage" to it["teaserImage"])) }
                val bookmark = mapOf("id" to UUID.randomUUID().toString(), "targetType" to type, "targetId" to id,
                    "type" to if (event != null) "event" else if (article != null) "blog" else "TEXT",
                    "url" to address, "contentUrl" to address, "data" to (card ?: item?.get("data")), "author" to item?.get("author"),
                    "attachments" to item?.get("attachments"), "linkPreviews" to item?.get("linkPreviews"), "videoPreviews" to item?.get("videoPreviews"),
                    "event" to event?.let { eventFor(it, userId) })
                saved.add(0, bookmark)
                json(201, bookmark)
            }
            // A bookmark removed (204; 404 when the target was not saved).
            method == "DELETE" && Regex("bookmarks/[^/]+/[^/]+").matches(path) -> path.split("/").let { (_, type, id) ->
                MockResponse().setResponseCode(if (bookmarks[userId]?.removeIf { it["targetType"] == type && it["targetId"] == id } == true) 204 else 404)
            }
            // The caller's new avatar or cover ({id, data, clientId}): its data becomes the profile's image (204; 400 without data).
            method == "POST" && (path == "users/$userId/avatar" || path == "users/$userId/cover") -> {
                val data = mapAdapter.fromJson(request.body.readUtf8())?.get("data") as? String
                if (data.isNullOrBlank()) return json(400, mapOf("errorStatus" to "INVALID_IMAGE"))
                profiles.getOrPut(userId) { ConcurrentHashMap() }[path.substringAfterLast("/")] = data
                MockResponse().setResponseCode(204)
            }
            // A group channel's members set by one of them ({memberIds}, the caller staying in); the channel comes back, with its unread counts.
            method == "PUT" && Regex("message-channels/[^/]+").matches(path) -> {
                val channel = channels[path.split("/")[1]]?.takeIf { isMember(it, userId) && it["type"] == "GROUP" } ?: return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                val memberIds = (mapAdapter.fromJson(request.body.readUtf8())?.get("memberIds") as? List<*>).orEmpty().map { it.toString() }
                if (memberIds.any { id -> users.values.none { it.id == id } }) return json(400, mapOf("errorStatus" to "INVALID_MEMBERS"))
                // Members kept keep their entry; a new one comes with the user's name, as the server sends its members.
                json(200, withUnreadCounts((channel + mapOf("members" to (memberIds + userId).toSet().map { id -> (channel["members"] as List<*>).firstOrNull { ((it as Map<*, *>)["contact"] as Map<*, *>)["id"] == id }
                    ?: member(id, false) },
                    "updatedId" to (channel["updatedId"] as Number).toLong() + 1)).also { putChannel(it) }
                    // The changed channel is announced to its other members; those taken out are told they left it.
                    .also { changed -> announceChannelUpdate(changed, userId)
                        (memberIds(channel) - memberIds(changed).toSet()).forEach { (webSocketListener as? StompBroker)?.channelLeft(it as String, changed["id"].toString()) } }))
            }
            // The widgets of a wiki article (parentId) of an app, up to size (404 for an article the server does not know);
            // asked for in a language, its translated widgets when it has them.
            method == "GET" && path == "widgets" -> {
                val article = wikiArticles[url.queryParameter("parentId")]
                    ?.takeIf { it["appId"] == url.queryParameter("appId") && it["senderId"] == url.queryParameter("senderId") }
                    ?: return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                json(200, (articleWidgets["${article["id"]}/${url.queryParameter("language")}"] ?: articleWidgets[article["id"]]).orEmpty().take(url.queryParameter("size")?.toIntOrNull() ?: 20).map { withVotes(it, userId) })
            }
            // A plugin instance starts: its init data (404 for a plugin the server does not know, 400 without an issuer).
            method == "POST" && Regex("plugins/[^/]+/init").matches(path) -> {
                val data = pluginInitData[path.split("/")[1]] ?: return json(404, mapOf("errorStatus" to "NOT_FOUND"))
                if (request.getHeader("X-Plugin-Iss").isNullOrEmpty()) return json(400, mapOf("errorStatus" to "MISSING_ISSUER"))
                json(200, data)
            }
            else -> MockResponse().setResponseCode(404)
        }
        // The session's lifetime starts again with every call, so its cookie comes back each time.
        return if (bySession && path != "websocket") response.addHeader("Set-Cookie", sessionCookie(session!!)) else response
    }

    private fun token(form: Map<String, String>): MockResponse {
        val userId = when (form["grant_type"]) {
            "authorization_code" -> form["code"]?.let { authCodes.remove(it) }
            "refresh_token" -> form["refresh_token"]?.let { refreshTokens.remove(it) }
            else -> null
        } ?: return json(400, mapOf("error" to "invalid_grant"))
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = userId
        refreshTokens[refresh] = userId
        return json(200, mapOf("access_token" to access, "refresh_token" to refresh, "token_type" to "bearer"))
    }

    private fun json(code: Int, body: Any): MockResponse = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json").setBody(moshi.adapter(Any::class.java).toJson(body))

    private fun sessionCookie(session: String) = "$SESSION_COOKIE=$session; Path=/; Max-Age=1800; Secure; HttpOnly"

    private fun parseForm(body: String): Map<String, String> = body.split("&").filter { it.contains("=") }.associate {
        java.net.URLDecoder.decode(it.substringBefore("="), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter("="), "UTF-8")
    }

    private fun compareVersions(a: String, b: String): Int {
        val x = a.split(".").map { it.toIntOrNull() ?: 0 }
        val y = b.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }

    private val permissions = ConcurrentHashMap<String, Set<String>>()

    /** The user's global permissions; a user given none has [DEFAULT_PERMISSIONS]. */
    fun grantPermissions(userId: String, granted: Set<String>) {
        permissions[userId] = granted
    }

    /** The server version, major, minor and patch. */
    @Volatile var serverVersion: List<Int> = listOf(22, 0, 0)

    /** The single sign-on providers the server offers the sign-in screen: name and slug each. */
    val authProviders = java.util.concurrent.CopyOnWriteArrayList<Map<String, String>>()

    private val blockedUntil = ConcurrentHashMap<String, Long>()

    /** Sign-in of [username] is refused with 423 for the next [seconds]. */
    fun blockUser(username: String, seconds: Long) {
        blockedUntil[username] = System.currentTimeMillis() + seconds * 1000
    }

    private val notifications = ConcurrentHashMap<String, MutableList<Map<String, Any?>>>()

    /** Gives the user a notification (id, created, typeName, text, clicked, ...). */
    fun putNotification(userId: String, notification: Map<String, Any?>) {
        notifications.getOrPut(userId) { CopyOnWriteArrayList() }.add(notification)
    }

    fun clearNotifications(userId: String) = notifications.remove(userId)

    private val events = ConcurrentHashMap<String, Map<String, Any?>>()
    private val eventStatuses = ConcurrentHashMap<String, MutableMap<String, String>>()
    private val eventAdmins = ConcurrentHashMap<String, Set<String>>()

    /**
     * Stores an event (id, slug, name, ISO startDate and endDate (null for an event with no end), admin user ids, whether it asks for a definite answer, where it takes
     * place, whether it shows its participants, whether it lasts all day, whether it is public, how many may attend, what it is about, the user
     * hosting it), which every user may answer and post to (its participationPermission) unless [denyEventTimeline]; users' answers come by PUT.
     */
    fun putEvent(id: String, slug: String, name: String, startDate: String, endDate: String?, admins: Set<String> = emptySet(),
                 requestDefiniteAnswer: Boolean = false, place: String? = null, showParticipants: Boolean = false, fullDay: Boolean = false,
                 isPublic: Boolean = false, participantsLimit: Int? = null, description: String? = null, host: String? = null) {
        eventAdmins[id] = admins
        events[id] = mapOf("id" to id, "slug" to slug, "name" to name, "startDate" to startDate, "endDate" to endDate, "typeName" to "event",
            "requestDefiniteAnswer" to requestDefiniteAnswer, "showParticipants" to showParticipants, "fullDay" to fullDay,
            "isPublic" to isPublic) + listOfNotNull(place?.let { "place" to it },
            participantsLimit?.let { "limitedParticipants" to mapOf("participantsLimit" to it) }, description?.let { "description" to it }, host?.let { "host" to author(it) })
    }

    /** The user's stored answer to an event, or null. */
    fun eventStatusOf(eventId: String, userId: String): String? = eventStatuses[eventId]?.get(userId)

    private fun findEvent(idOrSlug: String) = events[idOrSlug] ?: events.values.firstOrNull { it["slug"] == idOrSlug }

    private val eventTimelineDenied = ConcurrentHashMap<String, MutableSet<String>>()

    /** The user may no longer post to the event's timeline (accessTimeline false in their participationPermission). */
    fun denyEventTimeline(eventId: String, userId: String) {
        eventTimelineDenied.getOrPut(eventId) { ConcurrentHashMap.newKeySet() }.add(userId)
    }

    private fun eventFor(event: Map<String, Any?>, userId: String) = event + ("status" to eventStatuses[event["id"]]?.get(userId)) +
        ("attendingCount" to eventStatuses[event["id"]].orEmpty().values.count { it == "ATTENDING" }) +
        ("participationPermission" to mapOf("accessTimeline" to (eventTimelineDenied[event["id"]]?.contains(userId) != true)))

    /** Ids of the comments the server knows (reports may name them). */
    val comments: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Reports received: on an item, targetType ("timeline-items" or "comments"), targetId, reason, author; a user's report or block request, action, message, author. */
    val reports: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()

    /** Apps (id, key, senderId, active); those with homepage = true are the home screen's tabs. */
    val apps: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()

    private val communities = ConcurrentHashMap<String, Map<String, Any?>>()
    private val communityMembers = ConcurrentHashMap<String, ConcurrentHashMap<String, String>>()

    /** Per community id, the users who asked to become members. */
    val membershipRequests = ConcurrentHashMap<String, MutableSet<String>>()

    /** A community with its members by user id and their status (INVITED, APPROVED, ADMIN); visibility PUBLIC or PRIVATE; its avatar and cover addresses. */
    fun putCommunity(id: String, slug: String, name: String, visibility: String = "PUBLIC", members: Map<String, String> = emptyMap(),
                     kudosDisabled: Boolean = false, imageUrls: Map<String, String>? = null) {
        communityMembers[id] = ConcurrentHashMap(members)
        communities[id] = mapOf("id" to id, "slug" to slug, "name" to name, "displayName" to name, "visibility" to visibility,
            "public" to (visibility == "PUBLIC"), "typeName" to "workspace", "kudosDisabled" to kudosDisabled, "imageUrls" to imageUrls)
    }

    private fun findCommunity(idOrSlug: String) = communities[idOrSlug] ?: communities.values.firstOrNull { it["slug"] == idOrSlug }

    private fun communityFor(community: Map<String, Any?>, userId: String): Map<String, Any?> {
        val members = communityMembers[community["id"]].orEmpty()
        return community + ("membershipStatus" to (members[userId] ?: "NONE")) +
            ("memberCount" to members.values.count { it == "APPROVED" || it == "ADMIN" })
    }
    private val wikiArticles = ConcurrentHashMap<String, Map<String, Any?>>()
    /** The preview formats the server renders, by content type. */
    @Volatile var previewFormats: Map<String, List<String>> = emptyMap()
    private val trackedTime = ConcurrentHashMap<String, MutableList<Map<String, Any?>>>()

    /** The sessions a user's app uploaded (periodStart, payload: periodEnd, duration, source). */
    fun trackedTimeOf(userId: String): List<Map<String, Any?>> = trackedTime[userId].orEmpty().toList()
    private val analyticsEvents = ConcurrentHashMap<String, MutableList<Map<String, Any?>>>()

    /** The analytics events a user's app uploaded (timestamp, payload: contextId, eventType, contextType, ..., payloadId). */
    fun analyticsEventsOf(userId: String): List<Map<String, Any?>> = analyticsEvents[userId].orEmpty().toList()

    /** Whether the paged wiki article list is served; older servers answer it 404. */
    @Volatile var wikiPaging = true

    /** Stores a wiki article (id, senderId, appId, parentId, title, sortOrder, ...). */
    fun putWikiArticle(article: Map<String, Any?>) {
        wikiArticles[article["id"].toString()] = article
    }

    /** The article with its child count and like count (and whether [userId] likes it) as the server keeps them. */
    private fun wikiArticleWithCounts(article: Map<String, Any?>, userId: String) = article +
        ("wikiArticles" to wikiArticles.values.count { it["parentId"] == article["id"] }) +
        ("likeCount" to likes["wiki-article/${article["id"]}"].orEmpty().let { mapOf("count" to it.size, "likedBySender" to (userId in it)) })

    /** Search categories by kind (workspace-categories, page-categories): id, displayName. */
    val searchCategories = ConcurrentHashMap<String, List<Map<String, Any?>>>()

    // --- upload
    private val storedFiles = ConcurrentHashMap<String, ByteArray>()
    /** The type each file of POST files was uploaded with. */
    private val storedTypes = ConcurrentHashMap<String, String>()

    /** Stores a file's content, served at `{context}/files/{id}`. */
    fun putFile(id: String, content: ByteArray) {
        storedFiles[id] = content
    }

    // --- comments
    /** Comments as stored, by id. */
    val commentBodies = ConcurrentHashMap<String, Map<String, Any?>>()

    /** Targets whose comments are frozen: posting on them is refused. */
    val frozenTargets: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Documents apps' files by "senderId/fileId": id, name, senderId, created, ... as the details screen reads them. */
    val documents = ConcurrentHashMap<String, Map<String, Any?>>()
    /** The widgets the server knows, with the options each user (by id) turned on (true) or off. */
    val widgetOptions = ConcurrentHashMap<String, MutableMap<String, MutableMap<String, Boolean>>>()

    /**
     * [widget] as [userId] sees it now: a poll's answers are counted with every user's votes through its options, and
     * selected as the caller's own are (a stored answer's "selected" and votes stand for users who have not voted here).
     */
    @Suppress("UNCHECKED_CAST")
    private fun withVotes(widget: Any?, userId: String): Any? {
        val map = widget as? Map<String, Any?> ?: return widget
        val users = widgetOptions[map["id"]] ?: return widget
        val content = map["content"] as? Map<String, Any?> ?: return widget
        var total = (content["totalVotes"] as? Number)?.toInt() ?: 0
        val answers = (content["answers"] as? List<Map<String, Any?>>).orEmpty().map { answer ->
            val change = users.values.sumOf { (if (it[answer["id"]] ?: (answer["selected"] == true)) 1 else 0) - (if (answer["selected"] == true) 1 else 0) }
            total += change
            answer + mapOf("selected" to (users[userId]?.get(answer["id"]) ?: answer["selected"]), "votes" to ((answer["votes"] as? Number)?.toInt() ?: 0) + change)
        }
        return map + ("content" to content + mapOf("totalVotes" to total, "answers" to answers))
    }
    /** When each user last saw their personal timeline (ms). */
    val timelineSeen = ConcurrentHashMap<String, Long>()

    /** The shares marked relevant, by id. */
    val relevantShares: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The messages sent in each channel: id, type, contact, fileName, content (bytes). */
    val channelMessages = ConcurrentHashMap<String, MutableList<Map<String, Any?>>>()

    /** The reactions on offer: reactionType, fallbackUnicode, active. */
    val socialReactions: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()
    /** The web pages the server can preview, by url: title, description. */
    val webPages = ConcurrentHashMap<String, Map<String, Any?>>()
    /** Hero teasers by landing page id: topic {topTeaser {url}, teasers [{url}]}. */
    val heroTeasers = ConcurrentHashMap<String, Map<String, Any?>>()

    /** Senders by id: id, slug, displayName, ... */
    val senders = ConcurrentHashMap<String, Map<String, Any?>>()

    /** The wiki articles each user has read, by user id. */
    val wikiReads = ConcurrentHashMap<String, MutableSet<String>>()

    /** The value chosen for each widget option, by "widgetId/optionId" (null when cleared). */
    val widgetValues: MutableMap<String, String?> = java.util.Collections.synchronizedMap(mutableMapOf())
    /** The channels each user archived, by user id. */
    val archivedChannels = ConcurrentHashMap<String, MutableSet<String>>()

    companion object {
        val DEFAULT_PERMISSIONS = setOf("LIKE", "CREATE_COMMENT", "USE_MESSAGING", "ACCESS_COLLEAGUE_LIST")
        const val LATEST_ARTICLES = 10
        const val WIKI_PAGE_SIZE = 20
        const val SEARCH_PAGE_SIZE = 20
        private val EVENT_STATUSES = setOf("ATTENDING", "MAYBE_ATTENDING", "NOT_ATTENDING")

        /** The domain the app is set to. */
        const val HOST = "localhost"
        const val SESSION_COOKIE = "COYOSESSION"
        private const val STORE_PASSWORD = "backend"
        private val root = HeldCertificate.Builder().certificateAuthority(0).commonName("Backend test CA").build()
        @Volatile private var running: Backend? = null

        private val network by lazy {
            val store = File.createTempFile("backend-trust", ".p12").apply { deleteOnExit() }
            KeyStore.getInstance("PKCS12").apply {
                load(null, null)
                setCertificateEntry("backend-ca", root.certificate)
                store.outputStream().use { out -> store(out, STORE_PASSWORD.toCharArray()) }
            }
            mapOf("javax.net.ssl.trustStore" to store.path, "javax.net.ssl.trustStoreType" to "PKCS12", "javax.net.ssl.trustStorePassword" to STORE_PASSWORD)
                .forEach { (key, value) -> System.setProperty(key, value) }
            ProxySelector.setDefault(object : ProxySelector() {
                override fun select(uri: URI): List<Proxy> {
                    val backend = running
                    return if (backend != null && uri.host == HOST && (uri.port == 443 || uri.port == -1)) {
                        listOf(Proxy(Proxy.Type.HTTP, InetSocketAddress(InetAddress.getLoopbackAddress(), backend.port)))
                    } else {
                        listOf(Proxy.NO_PROXY)
                    }
                }

                override fun connectFailed(uri: URI, address: SocketAddress, failure: IOException) = Unit
            })
        }

        /** Points this JVM's default trust store and proxy selector at whichever server runs (once). */
        fun installNetwork() {
            network
        }
    }

    /** Each user's saved bookmarks, newest first. */
    private val bookmarks = ConcurrentHashMap<String, MutableList<Map<String, Any?>>>()
    /** What the server holds of [userId]'s profile (fields, avatar, cover). */
    fun profileOf(userId: String): Map<String, Any?> = profiles[userId].orEmpty().toMap()

    /** The channel named [name], as the server stores it; null when there is none. */
    fun channelNamed(name: String): Map<String, Any?>? = channels.values.firstOrNull { it["name"] == name }
    /** Sets values of [userId]'s profile (e-mail, profile fields) as if they had saved them. */
    fun putProfile(userId: String, values: Map<String, Any>) {
        profiles.getOrPut(userId) { ConcurrentHashMap() }.putAll(values)
    }
    /** The widgets of each wiki article, by article id (by "id/language" for a translation), in their order: {id, key, settings {...}}. */
    val articleWidgets = ConcurrentHashMap<String, List<Map<String, Any?>>>()
    /** What the server hands each plugin (by id) when an instance of it starts. */
    val pluginInitData = ConcurrentHashMap<String, Map<String, Any?>>()
    /** A timeline item's likes as [userId] sees them. */
    private fun likeCountOf(item: Map<String, Any?>, userId: String) = likeCountOf("timeline-item/${item["id"]}", userId)

    /** A timeline item as [userId] sees it: whether they read it, their permissions and likes, its comment count, its subscription token. */
    private fun seenBy(item: Map<String, Any?>, userId: String) = item + ("unread" to (item["id"] !in readItems[userId].orEmpty())) +
        ("_permissions" to permissionsOf(item, userId)) + ("likeCount" to likeCountOf(item, userId)) + ("commentCount" to commentCountOf(item)) + tokenOf(item)

    /** The number of comments written on [item] (not counting replies). */
    private fun commentCountOf(item: Map<String, Any?>) = commentBodies.values.count { it["targetId"] == item["id"] }

    /** The likes of [target] ("type/id") as [userId] sees them: their count, whether [userId] is among them, and then their reaction. */
    private fun likeCountOf(target: String, userId: String) = likes[target].orEmpty()
        .let { mapOf("count" to it.size, "likedBySender" to (userId in it), "senderReaction" to reactionOf(userId in it)) }

    /**
     * [comment] as the server sends it to [userId]: with the socket up, with the token its own events are subscribed with; and
     * with its likes as [userId] sees them.
     */
    private fun commentFor(comment: Map<String, Any?>, userId: String) =
        ((webSocketListener as? StompBroker)?.let { comment + ("subscriptionToken" to it.subscriptionToken(comment["id"].toString())) } ?: comment) +
            ("likeCount" to likeCountOf("comment/${comment["id"]}", userId))

    /**
     * The attachments of a posted item or comment: each file named by its upload's uid is one, with that id; a bare uid (a kudos's file) is one
     * with that id. An uploaded file's attachment names its server path, storage and address (where the stand-in serves it), and the type it was
     * uploaded with when the post names none; a picture's also its size.
     */
    private fun attachmentsOf(posted: Map<String, Any?>) = (posted["attachments"] as? List<*>).orEmpty().map { (it as? Map<*, *>)?.plus("id" to it["uid"])?.plus(storedFiles[it["uid"]]?.let { bytes -> mapOf("path" to "/api/files/${it["uid"]}",
        "storage" to "LOCAL_FILE_LIBRARY", "length" to bytes.size, "contentType" to (it["contentType"] ?: storedTypes[it["uid"]]),
        "downloadUrl" to "https://$HOST/api/files/${it["uid"]}") + imageMetadata(bytes) }.orEmpty()) ?: mapOf("id" to it) }

    /** With the socket up, the token [item]'s own topic is subscribed with. */
    private fun tokenOf(item: Map<String, Any?>) = (webSocketListener as? StompBroker)?.let { mapOf("subscriptionToken" to it.subscriptionToken(item["id"].toString())) }.orEmpty()

    /** A sender's like is their reaction, when [liked]: the first the server offers (likes carry no kind of their own). */
    private fun reactionOf(liked: Boolean) = socialReactions.firstOrNull()?.get("reactionType")?.takeIf { liked } as String?

    /** What [userId] may do with the timeline item [item]: comment and like it, and delete it when it is theirs, besides what an item the server made names (e.g. translate). */
    private fun permissionsOf(item: Map<String, Any?>, userId: String) = (item["_permissions"] as? Map<*, *>).orEmpty() +
        mapOf("comment" to true, "like" to true, "delete" to ((item["author"] as? Map<*, *>)?.get("id") == userId))

    /** An item the server made itself (a page or workspace item, not posted through the app), listed first in timeline-items. */
    fun addTimelineItem(item: Map<String, Any?>) = timelineItems.add(0, item)
}
