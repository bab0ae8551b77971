/*
 * Holds the translated titles for the About screen's rows as LiveData, each created once when the
 * view model is built. AboutActivity reads settings and tracks the screen through the public
 * feature manager, shared preferences and analytics tracker held here, while the view model itself
 * only builds titles.
 */
package com.quaranix.messenger.android.feature.home.menunavigations.about

import base.BaseViewModel
import base.FeatureManager
import com.quaranix.winside.engage.android.R
import app.messaging.FirebaseDataService
import translations.TranslationsRepository
import app.prefs.shared.SharedPrefsStorage
import app.core.AnalyticsTracker

class AboutViewModel(
    val featureManager: FeatureManager,
    val sharedPrefsStorage: SharedPrefsStorage,
    val firebaseDataService: FirebaseDataService,
    val mixpanelManager: AnalyticsTracker,
    translationsRepository: TranslationsRepository
) : BaseViewModel(translationsRepository) {
    val termsOfUseTitle = this.translation(R.string.shared_terms_of_use)
    val privacyPolicyTitle = this.translation(R.string.shared_privacy_policy)
    val legalInformationTitle = this.translation(R.string.about_legal_information)
    val crashlyticsTitle = this.translation(R.string.about_firebase_crashlytics_title)
    val crashlyticsSubtitle = this.translation(R.string.about_firebase_crashlytics_subtitle)
    val domainTitle = this.translation(R.string.about_domain)
    val serverVersionTitle = this.translation(R.string.about_server_version)
}
