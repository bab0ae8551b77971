/*
 * Wraps the app's SharedPreferences in RxSharedPreferences and acts as the typed store for
 * session, sign-in, terms, permission, lock and sync-marker values. Each value is read or written
 * through a Preference that is built on demand from a private key constant. The backend version
 * and the social reactions are kept as JSON strings through Moshi. The global permissions are also
 * exposed as observables, which init builds once. Many later members only forward to earlier
 * getters under other names, so each key is read in one place however callers name it.
 */
package app.prefs.shared

import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Build
import com.quaranix.messenger.android.io.model.receive.BackendVersion
import com.quaranix.messenger.android.io.model.receive.SocialReaction
import com.quaranix.winside.engage.android.R
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.google.firebase.FirebaseApp
import io.reactivex.Observable

class SharedPrefsStorage (
      val sharedPreferences: SharedPreferences,
      val resources: Resources,
      val moshi: Moshi
) {

   /**
    * Every accessor below builds a fresh Preference from this wrapper for its key, so each get
    * reads the value currently in sharedPreferences.
    */
   val settings: RxSharedPreferences

   // to observe changes of global permissions
   val permissionsObservable: Observable<Boolean>
   /**
    * Emits whether the stored permission set is non-empty: once with the current value on
    * subscription, and again on each change of that key.
    */
   val globalPermissionsState: Observable<Boolean>

   val userAgent: String

   init {
      settings = RxSharedPreferences.create(sharedPreferences ?: throw NullPointerException("preferences == null"))

      // observables of the user id and the client id, which are not kept
      settings.getString(KEY_USER_ID, "").asObservable()
      settings.getString(KEY_CLIENT_ID, "").asObservable()

      val globalPermissions = settings.getStringSet(KEY_GLOBAL_PERMISSIONS).asObservable()
      // Emits true only while the stored set contains CREATE_COMMUNITY; it shares the same source
      // stream as globalPermissionsState.
      permissionsObservable = globalPermissions.map { permissions: Set<String> -> permissions.contains("CREATE_COMMUNITY") }
      globalPermissions.map { permissions: Set<String> -> permissions.contains("LIKE") }
      globalPermissionsState = globalPermissions.map { permissions: Set<String> -> permissions.isNotEmpty() }

      val userAgentHeader = resources.getString(R.string.user_agent_header)
      val javaUaSystemProperty = System.getProperty("http.agent")
      val androidSystemProperties = "Android API ${Build.VERSION.SDK_INT}, ${Build.DEVICE}, ${Build.MODEL}"

      // Built once at construction. When the JVM http.agent property is set, it forms the prefix;
      // otherwise the prefix is API level, device and model. Two spaces, the user_agent_header
      // resource and a fixed app version string follow.
      userAgent = (javaUaSystemProperty ?: androidSystemProperties) + "  $userAgentHeader 6.41.0 (2090884879)"
   }

   /**
    * Removes the tokens, the cookies, the user id, the slug and the login flags, so isLoggedIn
    * reads false again. The domain, tenant, username, permissions and lock data stay, and
    * observers of the user id see the empty default.
    */
   fun clearSession() {
      settings.getString(KEY_ACCESS_TOKEN, "").delete()
      settings.getString(KEY_REFRESH_TOKEN, "").delete()
      settings.getString(KEY_SESSION_COOKIE, "").delete()
      settings.getString(KEY_USER_ID, "").delete()
      settings.getString(KEY_SLUG, "").delete()
      settings.getString(KEY_CSRF_TOKEN, "").delete()
      settings.getStringSet(KEY_COOKIES).delete()
      settings.getBoolean(KEY_LOGGED_IN, DEFAULT_BOOLEAN).delete()
      settings.getBoolean(KEY_SSO_LOGIN, DEFAULT_BOOLEAN).delete()
      settings.getBoolean(KEY_SSO_CALLBACK_SUPPORTED, DEFAULT_BOOLEAN).delete()
   }

   fun clearGlobalPermissions() {
      settings.getBoolean(KEY_GLOBAL_PERMISSIONS, DEFAULT_BOOLEAN).delete()
      settings.getBoolean(KEY_LAUNCHPAD_ANIMATION, DEFAULT_BOOLEAN).delete()
   }

   /**
    * An unset key reads as false, so a fresh install counts as logged out.
    */
   fun isLoggedIn(): Boolean = settings.getBoolean(KEY_LOGGED_IN, DEFAULT_BOOLEAN).get()

   fun setLoggedIn(value: Boolean) {
      settings.getBoolean(KEY_LOGGED_IN, DEFAULT_BOOLEAN).set(value)
   }

   fun isSsoLogin(): Boolean = settings.getBoolean(KEY_SSO_LOGIN, DEFAULT_BOOLEAN).get()

   fun isKeycloakEnabled(): Boolean = settings.getBoolean(KEY_KEYCLOAK_ENABLED, DEFAULT_BOOLEAN).get()

   fun isBiometricUnlockEnabled(): Boolean = settings.getBoolean(KEY_BIOMETRIC_UNLOCK_ENABLED, DEFAULT_BOOLEAN).get()

   fun setBiometricUnlockEnabled(value: Boolean) {
      settings.getBoolean(KEY_BIOMETRIC_UNLOCK_ENABLED, DEFAULT_BOOLEAN).set(value)
   }

   fun isForcedBiometricUnlock(): Boolean = settings.getBoolean(KEY_FORCED_BIOMETRIC_UNLOCK, DEFAULT_BOOLEAN).get()

   fun isChatFileUploadBlocked(): Boolean = settings.getBoolean(KEY_CHAT_FILE_UPLOAD_BLOCKED, DEFAULT_BOOLEAN).get()

   /** Whether the chat box offers no attachments: file uploads are blocked for the user. */
   fun isAttachmentsDisabled(): Boolean = isChatFileUploadBlocked()

   /**
    * Replaces a cookie by name. For "SID=new; Path=/", every stored entry whose text before the
    * first "=" is "SID" is removed first, then the new string is added. A cookie without "=" uses
    * its whole text as its name.
    */
   fun addCookie(newCookie: String) {
      val cookieName = newCookie.substringBefore("=")
      val cookies: MutableSet<String> = this.cookies.toMutableSet()
      // a changed cookie's string also contains its options (like the expire date),
      // so all cookies with this name are removed before the new one is added
      cookies.removeAll { it.substringBefore("=") == cookieName }
      cookies.add(newCookie)

      // The whole stored set is replaced in one write, so entries removed above are gone
      // afterwards.
      settings.getStringSet(KEY_COOKIES).set(cookies.toList().toSet())
   }

   /**
    * Both checks compare the stored text exactly, case included.
    */
   fun isApiContext() = getApiContext() == API_CONTEXT
   fun isWebContext() = getApiContext() == WEB_CONTEXT

   /**
    * An unset key reads as "web", so isWebContext is true and isApiContext is false until a
    * context is stored.
    */
   fun getApiContext(): String = settings.getString(KEY_API_CONTEXT, WEB_CONTEXT).get()

   fun isEngageWidgetLayoutEnabled(): Boolean = settings.getBoolean(KEY_ENGAGE_WIDGET_LAYOUT, DEFAULT_BOOLEAN).get()

   fun isCoyoAnalyticsLicenseAvailable(): Boolean = settings.getBoolean(KEY_IS_COYO_ANALYTICS_LICENSE_AVAILABLE, DEFAULT_BOOLEAN).get()

   fun setAccessToken(value: String) {
      settings.getString(KEY_ACCESS_TOKEN, "").set(value)
   }

   /**
    * Empty until setAccessToken runs, and empty again after clearSession.
    */
   fun getAccessToken(): String = settings.getString(KEY_ACCESS_TOKEN, "").get()

   /**
    * Stored as a set, so duplicates collapse (["en","en"] keeps one entry), and getActiveLanguages
    * may return the languages in a different order.
    */
   fun setActiveLanguages(value: List<String>) {
      settings.getStringSet(KEY_ACTIVE_LANGUAGES).set(value.toSet())
   }

   fun getActiveLanguages(): List<String> = settings.getStringSet(KEY_ACTIVE_LANGUAGES, setOf()).get().toList()

   /**
    * Null leaves any earlier stored version in place; it does not clear it.
    */
   fun setBackendVersion(version: BackendVersion?) {
      if (version != null) {
         settings.getString(KEY_BACKEND_VERSION_INFO, "").set(moshi.adapter(BackendVersion::class.java).toJson(version))
      }
   }

   /**
    * Blank or unset text reads as null; any other text is parsed with the same Moshi adapter that
    * setBackendVersion writes with.
    */
   fun getBackendVersion(): BackendVersion? {
      val json = settings.getString(KEY_BACKEND_VERSION_INFO, "").get()
      if (json.isBlank()) {
         return null
      }

      return moshi.adapter(BackendVersion::class.java).fromJson(json)
   }

   /**
    * Null reads as unsupported. Traced through the branches: 22.0.0 and 21.3.0 pass; 21.2.2 passes
    * but 21.2.1 fails; 18.10.3 and 18.11.0 pass; 18.10.2 fails; any 19.x or 20.x fails, because no
    * branch covers those majors.
    */
   fun isBackendVersionSupported(): Boolean {
      val version = getBackendVersion()

      // 18 10 3 means that 18.10.3 is supported, but everything below is not supported
      return version != null
            && (version.major > 21 // everything above 21 is supported
               || (version.major == 21 && version.minor == 2 && version.patch >= 2) // 21.2.2 is needed
               || (version.major == 21 && version.minor > 2)
               || (version.major == 18 && version.minor == 10 && version.patch >= 3) // 18.10.3 is needed
               || (version.major == 18 && version.minor > 10))
   }

   fun setCsrfToken(value: String) {
      settings.getString(KEY_CSRF_TOKEN, "").set(value)
   }

   fun setDomain(value: String) {
      settings.getString(KEY_DOMAIN, "").set(value)
   }

   /**
    * When the review-terms check passes, the stored flag is forced to true, whatever value is
    * passed; otherwise value is stored as given.
    */
   fun setHasToAgreeTerms(value: Boolean) {
      if (isMobileReviewTermsAccepted()) {
         settings.getBoolean(KEY_HAS_TO_AGREE_TERMS, DEFAULT_BOOLEAN).set(true)

      } else {
         settings.getBoolean(KEY_HAS_TO_AGREE_TERMS, DEFAULT_BOOLEAN).set(value)
      }
   }

   fun setProfileFields(value: String) {
      settings.getString(KEY_PROFILE_FIELDS, "").set(value)
   }

   fun setRefreshToken(value: String) {
      settings.getString(KEY_REFRESH_TOKEN, "").set(value)
   }

   /**
    * To reset everything we just have to drop the markers
    */
   fun clearChannelSyncMarkers() {
      // ChannelMutedMigration calls this during the database upgrade, and clearUserCache calls it
      // on an account switch.
      settings.getLong(CHANNEL_SYNC_MARKER_MIN).delete()
      settings.getLong(CHANNEL_SYNC_MARKER_MAX).delete()
   }

   /**
    * The element type is passed so that Moshi decodes SocialReaction objects. Blank or unset text
    * reads as null, not as an empty list.
    */
   fun getSocialReactions(): List<SocialReaction>? {
      val reactionType = Types.newParameterizedType(List::class.java, SocialReaction::class.java)
      val jsonList = settings.getString(KEY_SOCIAL_REACTIONS_LIST, "").get()
      if (jsonList.isNotBlank()) {
         return moshi.adapter<List<SocialReaction>>(reactionType).fromJson(jsonList)
      }
      return null
   }

   /**
    * Null keeps the stored list. An empty list is stored as "[]" and reads back as an empty list,
    * not as null.
    */
   fun setSocialReactions(list: List<SocialReaction>?) {
      if (list != null) {
         val reactionType = Types.newParameterizedType(List::class.java, SocialReaction::class.java)
         settings.getString(KEY_SOCIAL_REACTIONS_LIST, "").set(moshi.adapter<List<SocialReaction>>(reactionType).toJson(list))
      }
   }

   fun isSystemWideTermsRequired(): Boolean {
      return settings.getBoolean(KEY_SYSTEM_WIDE_TERMS_REQUIRED, DEFAULT_BOOLEAN).get()
   }

   /*
    * To reset everything we just have to drop the markers
    */
   fun clearContactSyncMarkers() {
      // Besides the min and max markers, the by-zip done marker is dropped too.
      // ContactCustomPropertiesMigration and clearUserCache both call this.
      settings.getLong(CONTACT_SYNC_MARKER_MIN).delete()
      settings.getLong(CONTACT_SYNC_MARKER_MAX).delete()
      settings.getLong(CONTACT_SYNC_BY_ZIP_DONE).delete()
   }

   fun setTenant(value: String) {
      settings.getString(KEY_TENANT, "").set(value)
   }

   fun setUserId(value: String) {
      settings.getString(KEY_USER_ID, "").set(value)
   }

   /**
    * Copied into a new list on each read, so addCookie edits its own copy and writes back
    * explicitly; an unset key reads as empty.
    */
   val cookies: List<String> get() = settings.getStringSet(KEY_COOKIES, emptySet()).get().toList()

   fun getCsrfToken(): String = settings.getString(KEY_CSRF_TOKEN, "").get()

   fun getDomain(): String = settings.getString(KEY_DOMAIN, "").get()

   /**
    * Only when the domain contains one fixed review host name is the stored flag read, and that
    * flag counts as true while unset. Every other domain gives false.
    */
   fun isMobileReviewTermsAccepted(): Boolean {
      return when {
         getDomain().contains("mobilereview.example") -> settings.getBoolean(KEY_REVIEW_TERMS_OF_USE, true).get()
         else -> false
      }
   }

   fun getEncryptedIv(): String = settings.getString(KEY_ENCRYPTED_IV, "").get()

   fun getEncryptedLockPassword(): String = settings.getString(KEY_ENCRYPTED_LOCK_PASSWORD, "").get()

   fun getEncryptedSalt(): String = settings.getString(KEY_ENCRYPTED_SALT, "").get()

   fun isPasswordChangeEnforced(): Boolean = settings.getBoolean(KEY_ENFORCE_PASSWORD_CHANGE, DEFAULT_BOOLEAN).get()

   fun getFirebaseToken(): String {
      // When the should_append_firebase_project_id resource is true, the stored token gets "@" and
      // the default FirebaseApp's project id appended: "abc" with project "p1" gives "abc@p1".
      // FirebaseApp.getInstance requires Firebase to be initialised before this call.
      return if (resources.getBoolean(R.bool.should_append_firebase_project_id)) {
         val firebaseId = settings.getString(KEY_FIREBASE_TOKEN, "").get()
         val projectId = FirebaseApp.getInstance().run {
            options.projectId
         }
         "$firebaseId@$projectId"
      } else {
         settings.getString(KEY_FIREBASE_TOKEN, "").get()
      }
   }

   /**
    * An unset key reads as an empty set, which makes every permission check below false.
    */
   fun getGlobalPermissions(): Set<String> = settings.getStringSet(KEY_GLOBAL_PERMISSIONS).get()

   /**
    * Returns true if fully logged in including ToU agreement.
    * Returns false if only token check was successful (=logged in)
    */
   fun isFullyLoggedIn(): Boolean {
      // Traced: logged out gives false. Logged in gives true when the review-terms check passes,
      // or when both the has-to-agree flag and the system-wide terms flag are true; otherwise it
      // gives false.
      return if (isLoggedIn()) {
         isMobileReviewTermsAccepted() || (settings.getBoolean(KEY_HAS_TO_AGREE_TERMS, DEFAULT_BOOLEAN).get() && isSystemWideTermsRequired())
      } else {
         false
      }
   }

   fun getContentLanguage(): String = settings.getString(KEY_CONTENT_LANGUAGE, "").get()

   fun getProfileFields(): String = settings.getString(KEY_PROFILE_FIELDS, "").get()

   /**
    * Returns 0 until a count is stored.
    */
   fun getReadAllNotificationToastCount(): Int = settings.getInteger(READ_ALL_NOTIFICATION_TOAST_COUNT, 0).get()

   fun getRefreshToken(): String = settings.getString(KEY_REFRESH_TOKEN, "").get()

   // get the number of invalid attempts to unlock the app
   fun getInvalidAppUnlockAttempts(): Int = settings.getInteger(KEY_USER_INVALID_APP_UNLOCK_ATTEMPTS, 0).get()

   fun getUserId(): String = settings.getString(KEY_USER_ID, "").get()

   /**
    * Returns the same instance as settings, so writes made through it are seen by every getter
    * here.
    */
   val rxPreferences: RxSharedPreferences get() = settings

   /** The same preferences under the name most callers use. */
   val preferences: RxSharedPreferences get() = settings

   /** The server's host name, which is the stored domain. */
   fun getHost(): String = getDomain()

   fun hasCreateCommentPermission(): Boolean = getGlobalPermissions().contains("CREATE_COMMENT")

   fun hasLikePermission(): Boolean = getGlobalPermissions().contains("LIKE")

   /** The app lock is on while a lock password is stored; turning the passcode off clears it. */
   fun isAppLockEnabled(): Boolean = getEncryptedLockPassword().isNotEmpty()

   fun isAppLockRestricted(): Boolean = settings.getBoolean(KEY_RESTRICTION_APP_LOCK, DEFAULT_BOOLEAN).get()

   /**
    * An unset key reads as "LOW".
    */
   fun getAppPasswordComplexity(): String = settings.getString(KEY_RESTRICTION_APP_PASSWORD_COMPLEXITY, "LOW").get()

   /** The signed-in user's id, the stored user id under the names callers use. */
   fun currentUserId(): String = getUserId()

   fun getCurrentUserId(): String = getUserId()

   /**
    * Returns the stored user id, the same value as getUserId, not a separately stored value; it is
    * empty after clearSession.
    */
   fun getUserUuid(): String = getUserId()

   /** The global permissions, as [getGlobalPermissions]. */
   val permissions: Set<String> get() = getGlobalPermissions()

   /**
    * Alias of hasLikePermission; true only when the stored set contains LIKE.
    */
   fun isLikeEnabled(): Boolean = hasLikePermission()

   /**
    * Alias of hasCreateCommentPermission; true only when the stored set contains CREATE_COMMENT.
    */
   fun isCommentingAllowed(): Boolean = hasCreateCommentPermission()

   /** The language content is shown in, the stored content language. */
   fun getUserLanguage(): String = getContentLanguage()

   /**
    * Same value as getUserLanguage, the content-language key; empty while unset.
    */
   fun getLanguage(): String = getContentLanguage()

   /** "api" or "web", the stored API context. */
   fun getAccessMode(): String = getApiContext()

   /**
    * Returns the value exactly as stored under the encrypted lock password key.
    */
   val lockPassword: String get() = getEncryptedLockPassword()

   /** The last user name entered at sign-in. */
   var username: String
      get() = settings.getString(KEY_USERNAME, "").get()
      set(value) = settings.getString(KEY_USERNAME, "").set(value)

   /**
    * An unset key reads as false, as it does for every flag read with DEFAULT_BOOLEAN.
    */
   fun isLegalEnabled(): Boolean = settings.getBoolean(KEY_LEGAL_ENABLED, DEFAULT_BOOLEAN).get()

   fun isSecurityAvailable(): Boolean = settings.getBoolean(KEY_SECURITY_AVAILABLE, DEFAULT_BOOLEAN).get()

   fun getAppPackage(): String = settings.getString(KEY_APP_PACKAGE, "").get()

   // An account switch drops what belonged to the previous account
   /** Its sync markers, so the new account's channels and contacts load in full. */
   fun clearUserCache() {
      // The order of the two calls doesn't matter, because the resets touch separate keys.
      clearChannelSyncMarkers()
      clearContactSyncMarkers()
   }

   /** Its global permissions. */
   fun clearUserState() = clearGlobalPermissions()

   /** Its own settings: the profile slug and a forced password change. */
   fun clearUserPreferences() {
      // Only these two keys are removed; the tokens and login flags are cleared by clearSession.
      settings.getString(KEY_SLUG, "").delete()
      settings.getBoolean(KEY_ENFORCE_PASSWORD_CHANGE, DEFAULT_BOOLEAN).delete()
   }

   /**
    * Each key names a stored entry. Changing a key's value leaves data saved under the old name
    * unread on existing installs.
    */
   companion object {
      private const val DEFAULT_BOOLEAN = false
      /**
       * Public copy of the private default, so code outside the class can read it.
       */
      const val DEFAULT_FLAG = DEFAULT_BOOLEAN

      /**
       * isApiContext and isWebContext compare only against these two values, so any other stored
       * context makes both false.
       */
      private const val API_CONTEXT = "api"
      private const val WEB_CONTEXT = "web"

      private const val KEY_USER_ID = "userId"
      private const val KEY_CLIENT_ID = "client_id"
      private const val KEY_GLOBAL_PERMISSIONS = "global_permissions"
      private const val KEY_LAUNCHPAD_ANIMATION = "launchpad_animation"
      private const val KEY_SOCIAL_REACTIONS_LIST = "social_reactions_list"
      private const val KEY_USER_INVALID_APP_UNLOCK_ATTEMPTS = "key_user_invalid_app_unlock_attempts"
      private const val KEY_API_CONTEXT = "api_context"
      private const val KEY_BIOMETRIC_UNLOCK_ENABLED = "key_biometric_unlock_enabled"
      private const val KEY_FORCED_BIOMETRIC_UNLOCK = "key_forced_biometric_unlock"
      private const val KEY_CHAT_FILE_UPLOAD_BLOCKED = "key_chat_file_upload_blocked"
      private const val KEY_IS_COYO_ANALYTICS_LICENSE_AVAILABLE = "coyo_analytics_license_available"
      private const val KEY_KEYCLOAK_ENABLED = "key_keycloak_enabled"
      private const val KEY_LOGGED_IN = "logged_in"
      private const val KEY_ENGAGE_WIDGET_LAYOUT = "engage_show_widget_layout_enabled"
      private const val KEY_SSO_LOGIN = "sso_login"
      private const val KEY_SSO_CALLBACK_SUPPORTED = "key_sso_callback_supported"
      private const val KEY_SYSTEM_WIDE_TERMS_REQUIRED = "system_wide_terms_required"
      private const val KEY_COOKIES = "cookies"
      private const val KEY_SESSION_COOKIE = "session_cookie"
      private const val KEY_SLUG = "slug"
      private const val KEY_ACCESS_TOKEN = "access_token"
      private const val KEY_REFRESH_TOKEN = "refresh_token"
      private const val KEY_CSRF_TOKEN = "csrf_token"
      private const val KEY_ACTIVE_LANGUAGES = "active_languages"
      private const val KEY_BACKEND_VERSION_INFO = "backend_version_info"
      private const val KEY_DOMAIN = "domain"
      private const val KEY_HAS_TO_AGREE_TERMS = "has_to_agree_terms"
      private const val KEY_REVIEW_TERMS_OF_USE = "REVIEW_TERMS_OF_USE"
      private const val KEY_PROFILE_FIELDS = "profile_fields"
      private const val KEY_TENANT = "key_tenant"
      private const val KEY_ENCRYPTED_IV = "key_encrypted_iv"
      private const val KEY_ENCRYPTED_LOCK_PASSWORD = "key_encrypted_lock_password"
      private const val KEY_ENCRYPTED_SALT = "key_encrypted_salt"
      private const val KEY_ENFORCE_PASSWORD_CHANGE = "enforce_password_change"
      private const val KEY_FIREBASE_TOKEN = "firebase_token"
      private const val KEY_CONTENT_LANGUAGE = "key_content_language"
      private const val KEY_RESTRICTION_APP_LOCK = "key_restriction_app_lock"
      private const val KEY_RESTRICTION_APP_PASSWORD_COMPLEXITY = "key_restriction_app_password_complexity"
      private const val READ_ALL_NOTIFICATION_TOAST_COUNT = "read_all_notification_toast_count"
      private const val KEY_USERNAME = "username"
      private const val KEY_LEGAL_ENABLED = "key_legal_enabled"
      private const val KEY_SECURITY_AVAILABLE = "key_security_available"
      private const val KEY_APP_PACKAGE = "app_package"

      /**
       * Sync-marker keys, read as longs. The clear methods only delete them, and the Room
       * migrations reach them through those methods.
       */
      private const val CHANNEL_SYNC_MARKER_MIN = "channel-sync-marker-min"
      private const val CHANNEL_SYNC_MARKER_MAX = "channel-sync-marker-max"
      private const val CONTACT_SYNC_MARKER_MIN = "contact-sync-marker-min"
      private const val CONTACT_SYNC_MARKER_MAX = "contact-sync-marker-max"
      private const val CONTACT_SYNC_BY_ZIP_DONE = "key_contact_sync_by_zip_done"
   }

   // The names the feed rows read
   val socialReactions: List<com.quaranix.messenger.android.io.model.receive.SocialReaction>? @JvmName("socialReactionsList") get() = getSocialReactions()
   /**
    * Property getters compile to getHasLikePermission and getHasCreateCommentPermission, so they
    * don't clash with the same-named functions they call.
    */
   val hasLikePermission: Boolean get() = hasLikePermission()
   val hasCreateCommentPermission: Boolean get() = hasCreateCommentPermission()
   /**
    * host, getHost and getDomain all read the domain key, which clearSession keeps.
    */
   fun host(): String = getHost()
   /** The settings as a plain key store (its get(key, default) is in HOME's block). */
   val store: SharedPrefsStorage get() = this
   /** The signed-in user's global permissions as stored. */
   val globalPermissions: Set<String> @JvmName("globalPermissionSet") get() = getGlobalPermissions()

   /** The backend's host name, as deep links are checked against it. */
   fun serverHost(): String = host()

   /** The settings as a plain key store. */
   val storage: SharedPrefsStorage get() = this

   /** The stored flag [key], or [default] when unset. */
   fun get(key: String, default: Boolean): Boolean = settings.getBoolean(key, default).get()
   /** The stored text [key], or [default] when unset. */
   fun get(key: String, default: String): String = settings.getString(key, default).get()
   /** The signed-in user's id. */
   fun getCurrentUser(): String = getUserId()
   /** The backend host the app is signed in to. */
   fun currentHost(): String = getHost()
   /** What a feedback mail carries about the sign-in: the backend host and the user. */
   val feedbackInfo: String get() = "${getHost()} / ${getUserId()}"
   /** Whether the reading times of feed items are kept (off unless set). */
   fun isViewTrackingEnabled(): Boolean = settings.getBoolean("view_tracking_enabled", DEFAULT_BOOLEAN).get()
}
