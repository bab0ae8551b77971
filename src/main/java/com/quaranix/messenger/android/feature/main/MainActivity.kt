/*
 * On resume, the activity stores the launching intent's data as the pending deep link and makes
 * sure a domain is set. It first tries the stored previous domain and then a built-in string
 * resource. It then loads translations, or routes elsewhere if no domain could be set. On start,
 * it runs RootBeer checks and, only for a device reported as rooted, sends one "rooted_device"
 * analytics event with each check's result as text. The launch router is created lazily, so it is
 * only built if the routing branch is reached.
 */
package com.quaranix.messenger.android.feature.main

import android.content.Intent
import android.os.Build
import androidx.lifecycle.lifecycleScope
import app.base.BaseActivity
import app.binding.delegates.AnalyticsParams
import app.main.routing.StartupAction
import app.main.routing.LaunchRouter
import app.main.routing.loadTranslations
import app.prefs.shared.SharedPrefsStorage
import com.scottyab.rootbeer.RootBeer
import com.quaranix.messenger.android.feature.terms.AcceptTermsActivity
import com.quaranix.winside.engage.android.R
import com.scottyab.rootbeer.RootBeerNative
import app.di2.PushMessageFactory
import app.logging.Logger2
import translations.TranslationsRepository
import kotlinx.coroutines.launch
import firebase.FirebasePayloadParser
import io.CrashProxy

class MainActivity : BaseActivity(0, 27) {

    lateinit var mainRouterFactory: PushMessageFactory

    lateinit var sharedPrefsStorage: SharedPrefsStorage
    lateinit var firebaseUtils: FirebasePayloadParser
    lateinit var translationsRepository: TranslationsRepository
    lateinit var crashProxy: CrashProxy
    /**
     * The lazy delegate runs StartupAction at most once per activity instance, and only when the
     * value is first read.
     */
    private val rootCheckLazy: Lazy<Any> = lazy(StartupAction(this, 0))

    override fun onResume() {
        super.onResume()
        // The string template turns a null data URI into the text "null", so the stored value is
        // never null.
        val currentUri = "${intent.data}"
        val sharedPrefs = sharedPrefsStorage.settings
        // The deep-link preference is overwritten on every resume, including resumes with no
        // intent data.
        sharedPrefs.getString("key_deep_link", "").set(currentUri)

        val currentDomain = prefsStorage().getDomain()
        if (currentDomain.isEmpty()) {
            val sharedPrefsForDomain = prefsStorage().settings
            val previousDomain =
                sharedPrefsForDomain.getString("previous_domain", "").get()
            // The previous domain is copied only when it is non-empty. An empty value leaves the
            // domain unset for the next fallback.
            if (previousDomain.isNotEmpty()) {
                prefsStorage().setDomain(
                    prefsStorage().settings.getString("previous_domain", "").get()
                )
            }
        }

        val currentDomainAfterCheck = prefsStorage().getDomain()
        if (currentDomainAfterCheck.isEmpty()) {
            // The bundled instance URL is the last fallback, after the saved previous domain.
            prefsStorage().setDomain(getString(R.string.coyo_instance_url))
        }

        Logger2.instance.log("Domain: %s", prefsStorage().getDomain())
        // The other two branches run only when the domain is still empty after both fallbacks,
        // which means the string resource itself is empty.
        if (prefsStorage().getDomain().isNotEmpty()) {
            lifecycleScope.launch { loadTranslations(this@MainActivity) }
        } else if (sharedPrefsStorage.isFullyLoggedIn()) {
            val navigator = getNavigator()
            navigator.open(Intent(navigator.context, AcceptTermsActivity::class.java))
        } else {
            // The lazy value is created here on first access and is cast to LaunchRouter.
            val launcherRouter = rootCheckLazy.value as LaunchRouter
            launcherRouter.routeToStartScreen()
        }
    }

    override fun onStart() {
        super.onStart()
        val rootBeerNative = RootBeer(this)
        rootBeerNative.setLogging(true)

        // Only devices that fail at least one root check are reported
        if (rootBeerNative.isRooted()) {
            val lookForSuperuserApk: Boolean
            // If cloaking apps are found, the native-library test below is skipped and the result
            // is true.
            lookForSuperuserApk = rootBeerNative.detectRootCloakingApps()

            // A loaded native library that cannot be called counts as cloaking
            val lookForDangerousPropsResult = if (!lookForSuperuserApk) {
                if (RootBeerNative().wasNativeLibraryLoaded()) {
                    val knoxRootBeerNative = RootBeerNative()
                    try {
                        knoxRootBeerNative.setLogDebugMessages(true)
                        false
                    } catch (e: UnsatisfiedLinkError) {
                        true
                    }
                } else {
                    false
                }
            } else {
                true
            }

            // Every value is a string. "isRooted" is always "true" because this code runs only
            // inside the rooted branch, and TestKeys is "false" when Build.TAGS is null.
            val eventMap = mapOf(
                "isRooted" to "true",
                "Root Management Apps" to rootBeerNative.detectRootManagementApps().toString(),
                "Potentially Dangerous Apps" to rootBeerNative.detectPotentiallyDangerousApps().toString(),
                "Root Cloaking Apps" to lookForDangerousPropsResult.toString(),
                "TestKeys" to (Build.TAGS != null
                        && Build.TAGS.contains("test-keys")).toString(),
                "BusyBoxBinary" to rootBeerNative.checkForBusyBoxBinary().toString(),
                "SU Binary" to rootBeerNative.checkForSuBinary().toString(),
                "2nd SU Binary check" to rootBeerNative.checkSuExists().toString(),
                "For RW Paths" to rootBeerNative.checkForRWPaths().toString(),
                "Dangerous Props" to rootBeerNative.checkForDangerousProps().toString(),
                "Root via native check" to rootBeerNative.checkForRootNative().toString(),
                "Magisk specific checks" to rootBeerNative.checkForMagiskBinary().toString()
            )
            super.mixpanelManager.track("rooted_device", AnalyticsParams.fromMap(eventMap))
        }
    }

    companion object {
        const val initialFlag: Int = 0
    }
}
