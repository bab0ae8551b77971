package com.quaranix.messenger.android

import android.content.pm.ProviderInfo
import backend.Backend
import org.koin.core.context.stopKoin

/**
 * The tests' application (robolectric.properties): [CoyoApplication] started as Android starts it,
 * its manifest provider (Koin) created before onCreate. Robolectric creates no manifest provider and
 * keeps Koin's global context from the test before, so that one is stopped first. The device's
 * network leads to the backend stand-in (Backend.installNetwork), as the app's graph is built here.
 */
class ProvidedCoyoApplication : CoyoApplication() {
    override fun onCreate() {
        if (!initialized) {
            Backend.installNetwork()
            stopKoin()
            KoinInitializer().attachInfo(this, ProviderInfo().apply { authority = "com.quaranix.winside.engage.android.koin" })
        }
        super.onCreate()
    }
}
