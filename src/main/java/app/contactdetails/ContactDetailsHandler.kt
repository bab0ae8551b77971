/*
 * Carries out one of six contact-detail screen actions, chosen by the mode fixed at construction,
 * each time it is invoked with a single untyped value. Modes 0 and 1 walk the sections and field
 * bindings that the fragment's view model and binding maps supply: mode 1 loads values and input
 * types from the fragment's contactFilter, and mode 0 switches the widgets between view and edit
 * appearance. Mode 2 handles leaving edit mode, asking for confirmation when the form has changes,
 * and mode 3 validates the form and saves it through a chain of Rx calls. Modes 4 and 5 open a web
 * link or a phone chooser; mode 0 creates them as click callbacks for view-mode fields. Mode 1
 * stores contactFilter, which mode 0 and visibleInView read, so visibility reflects whichever
 * filter mode 1 stored last.
 */
package app.contactdetails

import android.content.Intent
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.quaranix.messenger.android.io.model.receive.ContactResponse
import com.quaranix.messenger.android.io.model.send.UpdateUserRequest
import com.quaranix.winside.engage.android.R
import com.google.android.material.textfield.TextInputLayout
import java.util.Locale
import java.util.concurrent.TimeUnit
import retrofit2.Response
import app.attachments.DialogClickListener
import app.channel.ChannelActionClickListener
import app.channel.ChannelActionClickListener as ContactFieldClickListener
import app.core.dpToPx
import extensions.addDisposable
import app.feature.SaveResultConsumer
import app.network.ResponseCombiner
import consumers.FunctionConsumer as ErrorConsumer
import services.RxFunctionAdapter as FunctionConsumer
import ui.hideKeyboard
import app.timeline.tracking.CommunityFile
import app.ui.base.NoOpClickListener

/**
 * Implements the Kotlin function type, so an instance can be passed wherever a (Any?) -> Unit
 * callback is expected; the fragment is read on every call rather than cached.
 */
class ContactDetailsHandler(private val fragment: ContactDetailsFragment, private val mode: Int) : (Any?) -> Unit {
    /**
     * Casts value to the type the mode needs without checking it; a value of another type, or null
     * for any mode except 1, throws, and every mode outside 0 to 4 runs mode5.
     */
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> mode0(value as Boolean)
            1 -> mode1(value as CommunityFile?)
            2 -> mode2(value as Boolean)
            3 -> mode3(value as Boolean)
            4 -> mode4(value as String)
            else -> mode5(value as String)
        }
    }

    /**
     * Switches every field of every built section between edit and view appearance; if the view
     * model builds no sections (null), nothing changes.
     */
    private fun mode0(isEditMode: Boolean) {
        val sections = fragment.viewModel.buildSections() ?: return

        sections.forEach { section ->
            val sectionLayout = fragment.sectionLayouts[section.key]
            val fields = section.fields
            // In edit mode the section always shows; in view mode it hides only when all of its
            // fields are blank in contactFilter.
            sectionLayout?.visibility = if (isEditMode) {
                visibleInEdit(fields)
            } else {
                visibleInView(fields)
            }

            fields.forEach { field ->
                val binding = fragment.fieldBindings[field.key] ?: return@forEach
                // Editable optional fields always show in edit mode so they can be filled;
                // required fields, and every field in view mode, show only with a non-blank value,
                // so a blank required field stays hidden even while editing.
                binding.container.visibility = if (isEditMode && !field.required) {
                    View.VISIBLE
                } else {
                    val value = fragment.contactFilter.getValue(field.key)
                    if (value.isNullOrBlank()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                }

                // set the correct appearance
                binding.apply {
                    // Option fields never take typed input: the text box stays disabled and, in
                    // edit mode, the click target gets the picker listener built from the field
                    // and its input layout.
                    if (field.fieldType == FieldType.OPTIONS) {
                        fragment.context?.let {
                            // The n25 fill marks a field the user can edit; all other fields keep
                            // the white background.
                            inputLayout.setBoxBackgroundColor(
                                ContextCompat.getColor(
                                    it,
                                    if (isEditMode && !field.required) R.color.n25 else R.color.background_white
                                )
                            )
                        }
                        val layoutParams =
                            inputLayout.layoutParams as LinearLayout.LayoutParams
                        // Editable fields drop their vertical margins; others get 1dp at the top
                        // and minus 1dp at the bottom, both converted by dpToPx.
                        if (isEditMode && !field.required) {
                            layoutParams.setMargins(
                                layoutParams.leftMargin, 0, layoutParams.rightMargin, 0
                            )
                        } else {
                            layoutParams.setMargins(
                                layoutParams.leftMargin,
                                dpToPx(1),
                                layoutParams.rightMargin,
                                dpToPx(-1)
                            )
                        }
                        // Assigning layoutParams again makes the view apply the changed margins,
                        // because changing the object's fields alone does not request a new
                        // layout.
                        inputLayout.layoutParams = layoutParams
                        inputLayout.editText?.isEnabled = false
                        if (isEditMode) {
                            clickTarget.setOnClickListener(
                                ContactFieldClickListener(1, field, fragment, inputLayout)
                            )
                        }
                        else clickTarget.setOnClickListener(null) // out of edit mode (after a save or a discard) no picker opens
                    } else {
                        inputLayout.run {
                            setBoxBackgroundColor(
                                ContextCompat.getColor(
                                    context,
                                    if (isEditMode && !field.required) R.color.n25 else R.color.background_white
                                )
                            )
                            val layoutParams =
                                inputLayout.layoutParams as LinearLayout.LayoutParams
                            if (isEditMode && !field.required) {
                                layoutParams.setMargins(
                                    layoutParams.leftMargin, 0, layoutParams.rightMargin, 0
                                )
                            } else {
                                layoutParams.setMargins(
                                    layoutParams.leftMargin,
                                    dpToPx(1),
                                    layoutParams.rightMargin,
                                    dpToPx(-1)
                                )
                            }
                            inputLayout.layoutParams = layoutParams
                            // Checkbox fields show the separate checkbox view set below, so their
                            // text box stays disabled even when the field is editable.
                            val editTextEnabled =
                                isEditMode && !field.required && field.fieldType != FieldType.CHECKBOX
                            editText?.run {
                                isEnabled = editTextEnabled
                                // For ordinals 3 and 4 only isEnabled changes; every other type
                                // also makes focus follow editTextEnabled, so a disabled box
                                // cannot take focus.
                                when (field.fieldType.ordinal) {
                                    3, 4 -> {
                                        // focusability stays unchanged for these field types
                                    }
                                    else -> {
                                        isFocusable = editTextEnabled
                                        isFocusableInTouchMode = editTextEnabled
                                    }
                                }
                            }
                            // The clear-text icon with ic_close appears only on boxes the user can
                            // type into; editTextEnabled already implies isEditMode.
                            endIconMode = if (isEditMode && editTextEnabled) {
                                TextInputLayout.END_ICON_CLEAR_TEXT
                            } else {
                                TextInputLayout.END_ICON_NONE
                            }
                            endIconDrawable = if (isEditMode && editTextEnabled) {
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_close
                                )
                            } else {
                                null
                            }
                            // Example: an optional CHECKBOX field in edit mode shows the checkbox,
                            // while the same field in view mode, or a required one, hides it.
                            checkbox.visibility = if (isEditMode && !field.required && field.fieldType == FieldType.CHECKBOX) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }
                    }
                }

                // In view mode, ordinals 6, 7 and 8 make the value tappable: a web link through a
                // mode-4 handler, an email through a mailto URI, and a phone number through a
                // mode-5 handler.
                if (!isEditMode) {
                    when (field.fieldType.ordinal) {
                        6 -> {
                            // A new handler with mode 4 is the callback passed to the click
                            // listener; mode4 expects a String.
                            val openLink = ContactDetailsHandler(fragment, 4)
                            binding.clickTarget.visibility = View.VISIBLE
                            binding.clickTarget.setOnClickListener(
                                ContactFieldClickListener(2, fragment, field, openLink)
                            )
                        }
                        7 -> {
                            val openEmail: (String?) -> Unit = { email: String? ->
                                val intentHandler = fragment.intentHandler
                                val mailTo = "mailto:$email"
                                val uri = mailTo.toUri()
                                intentHandler.startMail(uri)
                            }
                            binding.clickTarget.visibility = View.VISIBLE
                            binding.clickTarget.setOnClickListener(
                                ContactFieldClickListener(2, fragment, field, openEmail)
                            )
                        }
                        8 -> {
                            val openPhone = ContactDetailsHandler(fragment, 5)
                            binding.clickTarget.visibility = View.VISIBLE
                            binding.clickTarget.setOnClickListener(
                                ContactFieldClickListener(2, fragment, field, openPhone)
                            )
                        }
                        else -> {
                            // Reached only in view mode, so every other type gets a visible click
                            // target and no new listener from this method.
                            binding.clickTarget.visibility = if (isEditMode) View.GONE else View.VISIBLE
                        }
                    }
                } else if (field.fieldType != FieldType.OPTIONS) {
                    // Here isEditMode is always true, so typed fields hide the click target and
                    // taps reach the text box.
                    binding.clickTarget.visibility = if (isEditMode) View.GONE else View.VISIBLE
                } else {
                    // Option fields keep the target visible in edit mode so that the picker
                    // listener set above receives taps.
                    binding.clickTarget.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Returns GONE when no field in the list has a non-blank value in contactFilter, and VISIBLE
     * otherwise; an empty list gives GONE.
     */
    private fun visibleInView(fields: List<FieldValue>): Int = if (!fields
            .map { field -> fragment.contactFilter.getValue(field.key) }
            .any { !it.isNullOrBlank() }
    ) {
        View.GONE
    } else {
        View.VISIBLE
    }

    /**
     * Returns VISIBLE for any list, so in edit or blank-field mode a section shows even when all
     * of its fields are empty.
     */
    private fun visibleInEdit(fields: List<FieldValue>): Int {
        return View.VISIBLE
    }

    /**
     * Stores the given filter, or EMPTY_FILE for null, as the fragment's contactFilter, then loads
     * section titles, section visibility and each field's value and input type.
     */
    private fun mode1(filter: CommunityFile?) {
        fragment.contactFilter = filter ?: CommunityFile.EMPTY_FILE
        val sections = fragment.viewModel.buildSections() ?: return

        sections.forEach { section ->
            val sectionLayout = fragment.sectionLayouts[section.key]
            val fields = section.fields

            if (sectionLayout != null) {
                sectionLayout.findViewById<TextView>(R.id.contactDetailsSectionTitle)?.run {
                    // Upper-casing with Locale.US keeps the translation key independent of the
                    // device locale; the key work becomes MODULE.PROFILE.GROUP.WORK.
                    text = fragment.translations.translate("MODULE.PROFILE.GROUP.${section.key.uppercase(Locale.US)}")
                }

                // set the correct layout state
                sectionLayout.visibility = if (fragment.viewModel.allowBlankFields.value == true) {
                    visibleInEdit(fields)
                } else {
                    visibleInView(fields)
                }
            }

            fields.forEach { field ->
                val binding = fragment.fieldBindings[field.key] ?: return@forEach
                // Here visibility follows field.visible alone; mode0 works it out differently,
                // from the edit state and the stored value.
                binding.container.visibility = if (field.visible) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // Ordinals 1 and 2 get multi-line text, 6 a URI type, 7 an email type and 8 a
                // phone type; every other ordinal except 5 is bound as plain text through
                // fragment.bindField.
                when (field.fieldType.ordinal) {
                    1 -> {
                        fragment.bindField(field, binding, InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_CLASS_TEXT)
                    }
                    2 -> {
                        fragment.bindField(field, binding, InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_CLASS_TEXT)
                    }
                    // Ordinal 5 skips bindField: its text is the translation of the stored value
                    // key, and its hint is the translated field name.
                    5 -> {
                        val inputLayout = binding.inputLayout
                        inputLayout.visibility = View.VISIBLE
                        val valueKey = field.valueKey
                        val key = field.key
                        inputLayout.editText?.let { editText ->
                            val translationKey = "USER.VALUES.$key.$valueKey".uppercase(Locale.US)
                            editText.setText(fragment.translations.translationMap.value?.get(translationKey))
                        }
                        // Still persist the key
                        inputLayout.editText?.tag = valueKey
                        // For example, the key size gives the hint key USER.SIZE.
                        inputLayout.hint = fragment.translations.translate("USER.$key".uppercase(Locale.US))
                    }
                    6 -> {
                        fragment.bindField(field, binding, InputType.TYPE_TEXT_VARIATION_URI)
                    }
                    7 -> {
                        fragment.bindField(field, binding, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
                    }
                    8 -> {
                        fragment.bindField(field, binding, InputType.TYPE_CLASS_PHONE)
                    }
                    else -> {
                        fragment.bindField(field, binding, InputType.TYPE_CLASS_TEXT)
                    }
                }
            }
        }
    }

    /**
     * Acts only when blank-field mode is on and isEditMode is true; any other combination leaves
     * the screen as it is.
     */
    private fun mode2(isEditMode: Boolean) {
        // Currently editing a field, diverting flow.
        if (fragment.viewModel.allowBlankFields.value == true && isEditMode) {
            val formValues =
                fragment.collectFormValues()
                    .filter { ViewModelEventHandler(fragment.viewModel, 1)(it) as Boolean } // only values that differ from the stored ones
            // A change is any value that differs from the stored one (a cleared one too), or an email differing from the
            // selected contact.
            val hasChangesInForm =
                formValues.isNotEmpty() ||
                fragment.viewModel.buildFieldValues(formValues).isNotEmpty() ||
                fragment.viewModel.contact.value?.email != fragment.viewModel.selectedContact.value

            // With no change the screen leaves blank-field mode at once and clears the loading
            // flag; otherwise the discard waits for the dialog's positive listener.
            if (!hasChangesInForm) {
                // Form was not yet modified, just return as normal.
                fragment.view?.hideKeyboard()
                fragment.viewModel.allowBlankFields.value = false
                fragment.viewModel.isLoading.value = false
            } else {
                // Form has changes, open dialog.
                AlertDialog.Builder(fragment.requireContext())
                    .setTitle(R.string.contact_discard_changes_confirmation_title)
                    .setMessage(R.string.contact_discard_changes_confirmation_subtitle)
                    .setPositiveButton(R.string.shared_yes, DialogClickListener(fragment, 1))
                    .setNegativeButton(android.R.string.cancel, NoOpClickListener(4))
                    .show()
            }
        }
    }

    /**
     * Saves the form: stops at the first field showing an error; otherwise it raises isSaving and
     * either ends at once when nothing changed or runs the update chain.
     */
    private fun mode3(value: Boolean) {
        // Go through all contact field widgets and if one of them is invalid, do stop here
        fragment.fieldBindings.keys
            .forEach { key ->
                val binding = fragment.fieldBindings[key] ?: return@forEach
                val inputLayout: TextInputLayout? = binding.inputLayout
                // This return leaves mode3 itself, not just the loop, so nothing is saved or
                // posted while any field shows an error; which field gets focus follows the map's
                // key order.
                if (inputLayout != null && inputLayout.isErrorEnabled) {
                    inputLayout.requestFocus()
                    return
                }
            }

        val model = fragment.viewModel
        val formValues = fragment.collectFormValues()
        val isSaving = model.isSaving
        // isSaving is raised before any change is checked; the no-change branch below posts false
        // again right away.
        isSaving.postValue(true)
        val contact = model.contact
        // The email and the secondary field count as changed when the stored contact's value
        // differs from the current input; with no contact loaded, null is compared with the input.
        val emailChanged = contact.value?.email != model.selectedContact.value
        val secondaryFieldChanged = contact.value?.secondaryField != model.secondaryFieldInput.value
        val newEmail = model.selectedContact.value
        val newSecondaryField = model.secondaryFieldInput.value
        val fieldValues = model.buildFieldValues(formValues)
        val contactNames = model.mergeContactNames(formValues)
        // Nothing to send, so blank-field mode ends without any request.
        if (fieldValues.isEmpty() && contactNames.isEmpty() && !emailChanged && !secondaryFieldChanged) {
            model.allowBlankFields.value = false
            isSaving.postValue(false)
        } else {
            val request = UpdateUserRequest(
                contactNames["firstName"],
                contactNames["lastName"],
                contactNames["email"],
                fieldValues
            )
            // When only the email or the secondary field changed, no API call runs and the chain
            // starts from a single Unit, leaving those changes to the handlers mapped below.
            val update: io.reactivex.Single<*> = if (contactNames.isEmpty() && fieldValues.isEmpty()) {
                io.reactivex.Single.just(Unit)
            } else {
                val userId = model.session.currentUserId()
                val api = model.userRepository.api
                val firstName = request.firstName
                // The name call is sent only with a non-blank first name; otherwise an already
                // successful response holding an empty ContactResponse is used, so zip still
                // receives three results.
                val nameUpdate = if (!firstName.isNullOrBlank()) {
                    api.updateUserByPut(
                        userId,
                        "name",
                        mapOf("firstName" to request.firstName, "lastName" to request.lastName)
                    )
                } else {
                    io.reactivex.Single.just(Response.success(ContactResponse()))
                }
                val email = request.email
                val emailUpdate = if (!email.isNullOrBlank()) {
                    val emailCall = api.updateUserByPost(userId, "email", mapOf("email" to request.email))
                    // The email and profile-field calls emit one second later on the computation
                    // scheduler; the name call has no delay.
                    emailCall.delay(1, TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.computation())
                } else {
                    io.reactivex.Single.just(Response.success<Void>(null))
                }
                val fieldsUpdate = if (request.properties.isEmpty()) {
                    io.reactivex.Single.just(Response.success<Void>(null))
                } else {
                    val fieldsCall = api.updateUserByPost(userId, "profile/fields", request.properties)
                    fieldsCall.delay(1, TimeUnit.SECONDS, io.reactivex.schedulers.Schedulers.computation())
                }
                // zip waits for all three singles and fails as soon as any one fails;
                // ResponseCombiner(8) receives the responses in the order fields, email, name.
                io.reactivex.Single.zip(fieldsUpdate, emailUpdate, nameUpdate, ResponseCombiner(8))
            }
            // After update succeeds, the email handler (wrapped by FunctionConsumer) runs first
            // and the secondary-field handler second; each is told whether its value changed and
            // what the new value is.
            val emailChangeHandler = EmailChangeHandler(model, emailChanged, newEmail)
            val emailConsumer = FunctionConsumer(15, emailChangeHandler)
            val afterEmail = update.map(emailConsumer)
            val secondaryFieldHandler = SecondaryFieldChangeHandler(model, secondaryFieldChanged, newSecondaryField)
            val afterSecondaryField = afterEmail.map(secondaryFieldHandler)
            val completionAction = SaveCompletionAction(model, 0)
            // doFinally runs SaveCompletionAction on success, on error and on disposal alike.
            val result: io.reactivex.Single<*> = afterSecondaryField.doFinally(completionAction)
            val successConsumer = SaveResultConsumer(model, 0)
            val errorAction = ViewModelEventHandler(model, 5)
            val errorConsumer = ErrorConsumer(3, errorAction)
            // Success goes to SaveResultConsumer, and errors go through ErrorConsumer to
            // ViewModelEventHandler mode 5; the subscription is added to model.disposables.
            val observer = result.subscribe(successConsumer, errorConsumer)
            addDisposable(model.disposables, observer)
        }
    }

    private fun mode4(uri: String) {
        val intentHandler = fragment.intentHandler
        val uriNew = if (!uri.startsWith("https://") && !uri.startsWith("http://")) {
            "https://$uri".toUri()
        } else {
            uri.toUri()
        }
        val intent = Intent(Intent.ACTION_VIEW, uriNew)
        // The intent is started through the intentHandler's activity with request code 500.
        intentHandler.activity.startActivityForResult(intent, 500)
    }

    private fun mode5(phone: String) {
        val intentHandler = fragment.intentHandler
        // Keeps only digits and plus signs, so +1 (234) 567-89 becomes +123456789; text with
        // neither gives an empty string.
        val phoneNumber = phone.replace(Regex("[^0-9+]"), "")
        val title = fragment.resources.getString(R.string.shared_choose_app)
        // The cleaned number and the translated shared_choose_app title go to
        // intentHandler.startChooser.
        intentHandler.startChooser(phoneNumber, title)
    }
}
