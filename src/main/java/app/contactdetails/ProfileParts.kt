package app.contactdetails

import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsViewModel
import intents.IntentHandler
import translations.TranslationRepository
import yf.UpdateUserInteractor

// The profile screen's parts under the names its handlers read them by.

/** Opens a profile value's link, mail app or dialer from the screen's activity. */
val ContactDetailsFragment.intentHandler: IntentHandler get() = IntentHandler(requireActivity())

/** The signed-in user (their id is the one a save changes). */
val ContactDetailsViewModel.session: SharedPrefsStorage get() = sharedPrefsStorage

/** The user calls a save makes (name, e-mail, fields). */
val ContactDetailsViewModel.userRepository: UpdateUserInteractor get() = updateUserInteractor

/** The second header line as the user edits it (the contact's job title, see [app.timeline.tracking.CommunityFile.secondaryField]). */
val ContactDetailsViewModel.secondaryFieldInput get() = pendingUpdate

/** The loaded texts by key. */
val TranslationRepository.translationMap get() = values

/** The loaded texts by key, as a field-name map. */
val TranslationRepository.liveData get() = values
