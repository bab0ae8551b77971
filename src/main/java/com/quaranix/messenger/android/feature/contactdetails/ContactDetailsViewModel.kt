/*
 * Backs a contact details screen. It watches one active contact row, matched by id or slug,
 * through a Room invalidation LiveData. It builds display sections and filters edit payloads using
 * the profile-field JSON kept in shared preferences. It also exposes translated labels and opens a
 * chat channel. buildSections, mergeContactNames and canManageUser read contact.value directly, so
 * they see null until the query has delivered a row to an active observer. RxJava subscriptions go
 * into disposables, which onCleared clears.
 */
package com.quaranix.messenger.android.feature.contactdetails

import app.prefs.shared.SharedPrefsStorage
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.room.RoomSQLiteQuery
import app.persistence.dao.ContactLoadTask
import app.timeline.tracking.CommunityFile
import com.quaranix.messenger.android.io.model.receive.SectionResponse
import com.quaranix.winside.engage.android.R
import com.squareup.moshi.JsonAdapter
import app.message.repository.ContactRepository
import app.contactdetails.FieldType
import app.contactdetails.FieldValue
import app.contactdetails.FollowState
import app.contactdetails.SectionItem
import translations.TranslationRepository
import logging.Logger
import ig.InvalidationTracker
import translations.TranslationsRepository
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import io.reactivex.Scheduler
import errors.ErrorHandler
import io.reactivex.disposables.CompositeDisposable
import base.BaseViewModel
import base.FeatureManager
import app.core.AnalyticsTracker
import app.core.ChatUserHelper
import app.core.SingleEventLiveData
import channels.ChannelsRepository
import interactor.ColleagueLoader
import app.contactdetails.ViewModelEventHandler
import consumers.FunctionConsumer
import yf.UpdateUserInteractor

class ContactDetailsViewModel(
    val errorHandler: ErrorHandler,
    val channelsRepository: ChannelsRepository,
    val mainScheduler: Scheduler,
    val apiScheduler: Scheduler,
    val dbDispatcher: CoroutineContext,
    val apiDispatcher: CoroutineContext,
    val contactRepository: ContactRepository,
    val contactUtils: ChatUserHelper,
    val sharedPrefsStorage: SharedPrefsStorage,
    val translationProvider: TranslationRepository,
    val featureManager: FeatureManager,
    val updateUserInteractor: UpdateUserInteractor,
    val sectionResponseAdapter: JsonAdapter<List<SectionResponse>>,
    val contactsInteractor: ColleagueLoader,
    val invalidationTracker: InvalidationTracker,
    val mixpanelManager: AnalyticsTracker,
    translationsRepository: TranslationsRepository,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel(translationsRepository), CoroutineScope {

    /**
     * Falls back to an empty string when the saved state has no such key. It must stay declared
     * above contact, whose initializer binds it during construction.
     */
    val contactId: String = savedStateHandle["contactId"] ?: ""

    /** The colleague calls, as the follow toggle names them. */
    val colleagueLoader: ColleagueLoader get() = contactsInteractor

    val disposables = CompositeDisposable()
    /**
     * Adding job to viewModelScope's context replaces that context's Job element. Coroutines
     * launched through this scope keep its dispatcher but become children of job.
     */
    val job: CompletableJob = Job()
    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext + job

    val loadStatus = MutableLiveData<FollowState>(FollowState.UNKNOWN)

    val selectedContact = MutableLiveData<String?>(null)

    val pendingUpdate = MutableLiveData<String?>(null)

    val isSaving = MutableLiveData(false)

    val allowBlankFields = MutableLiveData(false)

    /**
     * Filled by buildSections with each distinct phone value that passes its format check. The
     * shown code never removes entries, so they accumulate across calls.
     */
    val phoneNumbers: ArrayList<String> = ArrayList()

    val isLoading = MutableLiveData(false)

    val events = SingleEventLiveData<Any>()

    val navigationEvent: MutableLiveData<Any?> = SingleEventLiveData()

    val toastEvent = SingleEventLiveData<Int>()


    /**
     * Build SectionItems from the stored section JSON + current contact
     */
    fun buildSections(): List<SectionItem>? {
        // If no JSON has been persisted yet, return empty.
        val json = sharedPrefsStorage.getProfileFields()
        if (json.isBlank()) return emptyList()

        return try {
            // A null parse result makes the whole return value null, which is why the return type
            // is nullable. Sections without fields are dropped, and the rest are ordered by
            // getOrder.
            sectionResponseAdapter.fromJson(json)
                ?.filter { it.getFields().isNotEmpty() }
                ?.sortedBy { it.getOrder() }
                ?.map { section ->
                    val fields = mutableListOf<FieldValue>()
                    // A section named "contact" gets a leading email field taken from the current
                    // contact, whatever its own field list holds. That field is built with both
                    // boolean flags set to true.
                    if (section.getName() == "contact") {
                        val value = contact.value?.email ?: ""
                        val icon = contact.value?.iconFor("email")
                        val emailField = FieldValue(
                            "email",
                            "email",
                            value,
                            icon,
                            FieldType.EMAIL,
                            true,
                            true,
                            emptyMap(),
                        )
                        fields.add(emailField)
                    }
                    section.getFields()
                        .sortedBy { it.getOrder() }
                        .map { field ->
                            contact.value?.let { c ->
                                val value = c.fieldValue(field.getName()) ?: ""
                                val icon = c.iconFor(field.getName())
                                // A blank value is editable only when allowBlankFields is true.
                                // For example, an empty "title" stays read-only until blank fields
                                // are allowed.
                                val editable = value.isNotBlank() || allowBlankFields.value == true
                                val label = translationProvider.getTranslation(field.getName())
                                // valueOf is case-sensitive, so "phone" falls back to TEXT, and
                                // only "PHONE" selects FieldType.PHONE.
                                val type = try { FieldType.valueOf(field.getType()) }
                                catch (e: Exception) { FieldType.TEXT }
                                if (type == FieldType.PHONE) {
                                    // Remember valid phone numbers and use the first one when the contact has none
                                    if (value.isNotEmpty() && Regex("^\\+?[0-9\\s\\(\\)-]{10,20}\$").matches(value)) {
                                        // The pattern needs 10 to 20 characters drawn from digits,
                                        // spaces, parentheses and hyphens, with an optional
                                        // leading plus. "+1 (555) 123-4567" passes, and "12345"
                                        // fails.
                                        if (value !in phoneNumbers) phoneNumbers.add(value)
                                        if (c.phone.isNullOrEmpty() && c.mobilePhone.isNullOrEmpty()) {
                                            // This writes onto the object currently held by
                                            // contact, so later reads of contact.value see the
                                            // phone until the query emits a new row.
                                            c.phone = value
                                        }
                                    }
                                }
                                fields.add(
                                    FieldValue(
                                        field.getName(),
                                        label,
                                        value,
                                        icon,
                                        type,
                                        editable,
                                        field.getImmutable() == true,
                                        field.getOptions(),
                                    )
                                )
                            }
                        }

                    SectionItem(section.getName(), translationProvider.getTranslation(section.getName()), fields)
                }
        } catch (e: Exception) {
            // Any parse or mapping failure is logged and yields an empty list rather than null.
            Logger.e(e)
            emptyList()
        }
    }

    val contact: LiveData<CommunityFile?> = run {
        val contactDao = contactRepository.contactDao
        // Both placeholders are bound to contactId, so a row matches when either its id or its
        // slug equals it, and only active rows count.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM contact WHERE (id = ? OR slug= ?) AND active = 1", 2)
        query.bindString(1, contactId)
        query.bindString(2, contactId)
        // The LiveData re-runs ContactLoadTask whenever the "contact" table is invalidated while
        // it has observers. The false argument means the query runs outside a transaction.
        // distinctUntilChanged drops emissions equal to the previous one.
        contactDao.database.invalidationTracker
            .createLiveData<CommunityFile?>(arrayOf("contact"), false, ContactLoadTask(contactDao, query, 0) as java.util.concurrent.Callable<CommunityFile?>)
            .distinctUntilChanged()
            .distinctUntilChanged()
            .map { contactData ->
                contactData
            }
    }

    /**
     * Null, empty and whitespace-only values fail this check.
     */
    val isValidEntry: (Map.Entry<String, String?>) -> Boolean = { entry -> !entry.value.isNullOrBlank() }


    /**
     * Keeps the valid name and email entries of the payload and completes a missing
     * first or last name from the current contact.
     */
    fun mergeContactNames(payload: Map<String, String?>): Map<String, String?> {
        // Example: {firstName="Ann", lastName=" ", phone="1"} loses phone by key and lastName as
        // blank. lastName is then completed from the contact, or set to "" if none is loaded,
        // giving {firstName=Ann, lastName=...}. Email is never completed.
        return payload.filter { it.key in listOf("firstName", "lastName", "email") }
            .filter { isValidEntry(it) }
            .toMutableMap()
            .apply {
                if (containsKey("firstName") && !containsKey("lastName")) {
                    this["lastName"] = contact.value?.lastName ?: ""
                }
                if (!containsKey("firstName") && containsKey("lastName")) {
                    this["firstName"] = contact.value?.firstName ?: ""
                }
            }
    }

    /**
     * Build the fields map from a payload by filtering to fields defined in the stored section response json
     * (with valid non-empty values).
     * */
    fun buildFieldValues(payload: Map<String, String?>): Map<String, String?> {
        val json = sharedPrefsStorage.getProfileFields()
        // As in buildSections, blank stored JSON gives an empty map, but there is no catch here, so
        // a parse failure reaches the caller. Null and blank values are dropped, and if a field name
        // appears in several sections the last pair wins in toMap.
        if (json.isBlank()) return emptyMap()
        // Example: the sections define fields a and b, and the payload is {a="x", b=null, c="y"}.
        // The pairs are (a,x) and (b,null). b is dropped as null and c is ignored as undefined,
        // leaving {a=x}.
        return sectionResponseAdapter.fromJson(json)?.map { section ->
            section.getFields().map { it.getName() to payload[it.getName()] }
        }?.flatten()?.filter { it.second != null }?.toMap()?.toMutableMap()
            ?.filter { isValidEntry(it) }?.toMutableMap()?.toMap() ?: emptyMap()
    }
    /**
     * The map only runs when allowBlankFields emits, so canManageUser is evaluated at that moment.
     * A contact that loads later does not refresh this value until the flag changes again.
     */
    val isEditable: LiveData<Boolean> =
        allowBlankFields.map { it && canManageUser() }
    val reportLabel: LiveData<String> = translationsRepository.getLiveString(R.string.shared_report)

    init {
        translationsRepository.getLiveText(R.string.shared_block)
    }

    val externalLabel: LiveData<String> = translate(R.string.contact_external)
    val messageButtonLabel: LiveData<String> = translate(R.string.contact_message_button)
    val callButtonLabel: LiveData<String> = translate(R.string.contact_call_button)
    val mailButtonLabel: LiveData<String> = translate(R.string.contact_mail_button)
    val blockLabel: LiveData<String> = translate(R.string.shared_block)

    /**
     * Both the MANAGE_USER permission and isManageable on the contact's userId are required. That
     * userId is null until the contact has loaded.
     */
    fun canManageUser(): Boolean {
        return featureManager.sharedPrefsStorage.permissions.contains("MANAGE_USER") &&
                contactUtils.isManageable(contact.value?.userId)
    }

    override fun onCleared() {
        // Disposing the subscriptions here means a pending openChat result is no longer delivered
        // to its consumers.
        disposables.clear()
    }

    /** Opens the one-to-one chat with the colleague: the server hands back their channel (made on first use), which [navigationEvent] then opens. */
    fun openChat() {
        // Raised before the request starts. Both the success consumer and the error consumer
        // receive this view model.
        isSaving.value = true
        // Uses the loaded contact's id, and falls back to contactId, which may be a slug, when no
        // contact is loaded yet.
        disposables.add(channelsRepository.createChannel(contact.value?.id ?: contactId)
            .observeOn(mainScheduler)
            .subscribe(FunctionConsumer(3, ViewModelEventHandler(this, 3)), FunctionConsumer(3, ViewModelEventHandler(this, 4))))
    }
}
