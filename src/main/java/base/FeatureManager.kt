package base

import app.prefs.shared.SharedPrefsStorage

/**
 * The app's feature switches, read from the stored settings and permissions the backend sent
 * ([sharedPrefsStorage]). Switches nothing stored decides are fixed: on for the app's long-standing
 * features, off for the newer ones.
 */
open class FeatureManager(val sharedPrefsStorage: SharedPrefsStorage) {

    val webLogin = WebLogin(sharedPrefsStorage)

    /** Usage analytics and tracking run only while the tenant holds the analytics licence. */
    open fun isAnalyticsEnabled(): Boolean = sharedPrefsStorage.isCoyoAnalyticsLicenseAvailable()

    open fun isTrackingEnabled(): Boolean = isAnalyticsEnabled()

    /** Reactions replace the plain like once the backend has sent its list of reactions. */
    open fun isReactionsEnabled(): Boolean = !sharedPrefsStorage.getSocialReactions().isNullOrEmpty()

    open fun isCommentsEnabled(): Boolean = sharedPrefsStorage.isCommentingAllowed()

    open fun isCommentFeatureEnabled(): Boolean = isCommentsEnabled()

    /** The socket destinations the user's item and comment events arrive under. */
    open fun subscriptionContext(): String = "/user/topic"

    /** Comments may be edited by those allowed to write them. */
    open fun hasEditPermission(): Boolean = isCommentsEnabled()

    /** Whether a like is sent as a reaction: as [isReactionsEnabled]. */
    open fun isEnabled(): Boolean = isReactionsEnabled()

    open fun isSharingEnabled(): Boolean = true
    open fun isTimelineItemSharingEnabled(): Boolean = isSharingEnabled()
    open fun isTimelineItemActionsEnabled(): Boolean = true
    open fun isMentionsEnabled(): Boolean = true
    open fun hasMobileMentions(): Boolean = isMentionsEnabled()
    open fun isBookmarkEnabled(): Boolean = true
    open fun canBookmark(): Boolean = isBookmarkEnabled()
    open fun bookmarksEnabled(): Boolean = isBookmarkEnabled()
    open fun isMuteEnabled(): Boolean = true
    open fun isPinEnabled(): Boolean = true
    open fun canPin(): Boolean = isPinEnabled()
    open fun pagesEnabled(): Boolean = true
    open fun isPagesVisible(): Boolean = pagesEnabled()
    open fun communitiesEnabled(): Boolean = true
    open fun isCommunitiesOverviewVisible(): Boolean = communitiesEnabled()
    open fun isTimelineTitleEnabled(): Boolean = true
    open fun isTimelineDisabled(): Boolean = false
    /** The channel list is set up for every signed-in user. */
    open fun loadSubscriptionState(): Boolean = true
    /** Items the backend marks translatable get the translate button. */
    open fun isTranslationEnabled(): Boolean = true

    /** Newer features, off until the backend's switch for them is read. */
    open fun isUnplugEnabled(): Boolean = false
    /** The colleagues tab's new-colleagues strip: on once the stored settings hold the switch ("new_colleagues_enabled"). */
    open fun isNewColleaguesEnabled(): Boolean = sharedPrefsStorage.get("new_colleagues_enabled", false)
    open fun hasStoriesAccess(): Boolean = false
    /** Nothing in this build decides whether the dashboard is supported: it is. */
    open fun isHomeSupported(): Boolean = true
    open fun isFeaturedTeasersEnabled(): Boolean = false
    open val isRecentContentEnabled: Boolean get() = false

    /** The stored settings the switches read. */
    val settings: SharedPrefsStorage get() = sharedPrefsStorage

    /** The signed-in session's side of the switches: the global permissions it holds. */
    val session: FeatureManager get() = this

    /** The switches themselves, under the name the detail screens use. */
    val features: FeatureManager get() = this

    fun permissions(): Set<String> = sharedPrefsStorage.permissions

    /** The signed-in account's side, as [session]. */
    val account: FeatureManager get() = this

    val permissions: Set<String> get() = sharedPrefsStorage.permissions

    /** The dashboard ("home") tab replaces the feeds tab where it is supported and the tenant's "home_app" switch is on. */
    open fun isHomeEnabled(): Boolean = isHomeSupported() && configStore.values.get("home_app", false)

    /** The timeline tab beside the dashboard. */
    open fun isTimelineEnabled(): Boolean = !isTimelineDisabled()

    /** The stored settings under the name the dashboard uses. */
    val appPreferences: SharedPrefsStorage get() = sharedPrefsStorage
    /** The stored settings, as the feed's header row reads its switches. */
    val preferences: SharedPrefsStorage get() = sharedPrefsStorage
    /** The switches, as the screens that take them from a repository read them. */
    val featureManager: FeatureManager get() = this

    /** The homepage's check for push messages held while it was away: a newer feature, off. */
    open fun isFeatureEnabled(): Boolean = false

    /** The feature switches, as the community screen reads them. */
    val config: FeatureManager get() = this

    /** The tenant's remote switches, read from the stored settings the backend's switches are kept in. */
    val configStore = ConfigStore(sharedPrefsStorage)

    class ConfigStore(private val sharedPrefsStorage: SharedPrefsStorage) {
        val values = this
        fun get(key: String, default: Boolean): Boolean = sharedPrefsStorage.get(key, default)
    }
}
