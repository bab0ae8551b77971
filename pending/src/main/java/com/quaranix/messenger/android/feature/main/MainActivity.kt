package com.quaranix.messenger.android.feature.main

import android.content.Intent
import android.os.Build
import androidx.lifecycle.lifecycleScope
import app.base.BaseActivity
import app.binding.delegates.AnalyticsParams
import app.main.routing.StartupAction
import app.main.routing.LaunchRouter
import app.main.routing.LoadTranslationsJob
import app.prefs.shared.SharedPrefsStorage
import rootcheck.CommunityStatement
import rootlists.RootAppLists
import com.quaranix.messenger.android.feature.terms.AcceptTermsActivity
import com.quaranix.winside.engage.android.R
import com.scottyab.rootbeer.RootBeerNative
import app.di2.PushMessageFactory
import logging.Logger2
import repository.TranslationsRepository
import kotlinx.coroutines.launch
import firebase.FirebasePayloadParser
import preferences.PreferenceConverter
import store.PreferenceStore
import io.CrashProxy
import app.navigation.UrlBuilder

class MainActivity : BaseActivity(0, 27) {

    lateinit var appComponent: PushMessageFactory

    lateinit var sharedPrefsStorage: SharedPrefsStorage
    lateinit var connectivityHelper: FirebasePayloadParser
    lateinit var translationsRepository: TranslationsRepository
    lateinit var analyticsTracker: CrashProxy
    /**
     * Built only on first read, which happens only in the branch that routes to the start screen.
     */
    private val rootCheckLazy: Lazy<Any> = lazy(StartupAction(this, 0))

    override fun onResume() {
        super.onResume()
        // With no intent data this stores the text "null", because toString on a null Uri returns
        // that string.
        val currentUri = intent.data.toString()
        val sharedPrefs = sharedPrefsStorage.settings
        PreferenceStore(sharedPrefs.preferences, "key_deep_link", "", PreferenceConverter.stringType, sharedPrefs.extras)
            .put(currentUri)

        // An empty domain is restored from the saved previous domain, but only when that value is
        // not empty.
        val currentDomain = prefsStorage().getDomain()
        if (currentDomain.isEmpty()) {
            val sharedPrefsForDomain = prefsStorage().settings
            val previousDomain =
                UrlBuilder.readString(sharedPrefsForDomain, "previous_domain", "", "get(...)") as String
            if (previousDomain.isNotEmpty()) {
                prefsStorage().setDomain(
                    UrlBuilder.readString(prefsStorage().settings, "previous_domain", "", "get(...)") as String
                )
            }
        }

        // Falls back to the bundled instance URL, so the domain stays empty only if that resource
        // is empty.
        val currentDomainAfterCheck = prefsStorage().getDomain()
        if (currentDomainAfterCheck.isEmpty()) {
            prefsStorage().setDomain(getString(R.string.coyo_instance_url))
        }

        Logger2.instance.log("Domain: %s", prefsStorage().getDomain())
        // The two branches below run only when every source above, the resource included, gave an
        // empty domain.
        if (prefsStorage().getDomain().isNotEmpty()) {
            lifecycleScope.launch(block = LoadTranslationsJob(this))
        } else if (sharedPrefsStorage.isFullyLoggedIn()) {
            val navigator = getNavigator()
            navigator.open(Intent(navigator.context, AcceptTermsActivity::class.java))
        } else {
            val launcherRouter = rootCheckLazy.value as LaunchRouter
            launcherRouter.routeToStartScreen()
        }
    }

    /**
     * The checks run on every start, so a flagged device sends the event each time the activity
     * starts.
     */
    override fun onStart() {
        super.onStart()
        val rootBeerNative = CommunityStatement()
        rootBeerNative.loggingEnabled = true
        rootBeerNative.isRooted = this

        val superuserApkFiles = ArrayList(RootAppLists.rootManagementApps.toList())
        val somethingSuspicious = rootBeerNative.hasInstalledPackages(superuserApkFiles)

        val lookForPermissionsNonRecommendedApks = ArrayList(RootAppLists.dangerousApps.toList())

        // Only devices that fail at least one root check are reported
        if (somethingSuspicious
            || rootBeerNative.hasInstalledPackages(lookForPermissionsNonRecommendedApks)
            || CommunityStatement.hasBinary("su")
            || CommunityStatement.hasDangerousProps()
            || CommunityStatement.hasWritablePaths()
            || Build.TAGS != null
                    && Build.TAGS.contains("test-keys")
            || CommunityStatement.hasSuCommand()
            || rootBeerNative.hasNativeRoot()
            || CommunityStatement.hasBinary("magisk")
        ) {
            val lookForSuperuserApk: Boolean
            val rootCloakingApps =
                ArrayList(RootAppLists.rootCloakingApps.toList())
            lookForSuperuserApk = rootBeerNative.hasInstalledPackages(rootCloakingApps)

            // A loaded native library that cannot be called counts as cloaking
            val lookForDangerousPropsResult = if (!lookForSuperuserApk) {
                if (RootBeerNative.a) {
                    val knoxRootBeerNative = RootBeerNative()
                    try {
                        knoxRootBeerNative.setLogDebugMessages(rootBeerNative.loggingEnabled)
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

            // Every check except cloaking is called again here, and every value is recorded as the
            // text "true" or "false".
            val eventMap = mapOf(
                "isRooted" to "true",
                "Root Management Apps" to rootBeerNative.hasInstalledPackages(
                    ArrayList(RootAppLists.rootManagementApps.toList())
                ).toString(),
                "Potentially Dangerous Apps" to rootBeerNative.hasInstalledPackages(
                    ArrayList(RootAppLists.dangerousApps.toList())
                ).toString(),
                "Root Cloaking Apps" to lookForDangerousPropsResult.toString(),
                "TestKeys" to (Build.TAGS != null
                        && Build.TAGS.contains("test-keys")).toString(),
                "BusyBoxBinary" to CommunityStatement.hasBinary("busybox").toString(),
                "SU Binary" to CommunityStatement.hasBinary("su").toString(),
                "2nd SU Binary check" to CommunityStatement.hasSuCommand().toString(),
                "For RW Paths" to CommunityStatement.hasWritablePaths().toString(),
                "Dangerous Props" to CommunityStatement.hasDangerousProps().toString(),
                "Root via native check" to rootBeerNative.hasNativeRoot().toString(),
                "Magisk specific checks" to CommunityStatement.hasBinary("magisk").toString()
            )
            super.mixpanelManager.track("rooted_device", AnalyticsParams.fromMap(eventMap))
        }
    }

    companion object {
        const val initialFlag: Int = 0
    }
}
