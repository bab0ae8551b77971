package app.contactdetails

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.widget.CompoundButton
import android.widget.ToggleButton
import com.google.android.material.textfield.TextInputLayout
import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsViewModel
import com.quaranix.winside.engage.android.R

/** What the field inputs of the contact details screen check against: the screen and its view model. */
class FieldInputFactory(val context: Context, val viewModel: ContactDetailsViewModel)

/** A yes/no field: its text shows the toggle's label for the state chosen. */
class ToggleListener(private val inputLayout: TextInputLayout, private val toggle: ToggleButton) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        inputLayout.editText?.setText(if (isChecked) toggle.textOn else toggle.textOff)
    }
}

/** A field input's watcher: [afterChange] sees each edited text. */
abstract class FieldTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    override fun afterTextChanged(s: Editable) = afterChange(s)
    abstract fun afterChange(text: Editable)
}

/** Free text: taken as typed. */
class PlainTextWatcher : FieldTextWatcher() {
    override fun afterChange(text: Editable) = Unit
}

/** Text without leading blanks. */
class TrimmingTextWatcher : FieldTextWatcher() {
    override fun afterChange(text: Editable) {
        val blanks = text.takeWhile { it.isWhitespace() }.length
        if (blanks > 0) text.delete(0, blanks)
    }
}

/** Text in capitals. */
class UppercaseTextWatcher : FieldTextWatcher() {
    override fun afterChange(text: Editable) {
        val upper = text.toString().uppercase()
        if (upper != text.toString()) text.replace(0, text.length, upper)
    }
}

/** A checked field: a non-empty text that [valid] refuses shows [error] under the input, until the text is put right. */
abstract class CheckedTextWatcher(
    private val context: Context,
    private val inputLayout: TextInputLayout,
    private val error: Int,
) : FieldTextWatcher() {
    abstract fun valid(text: String): Boolean
    override fun afterChange(text: Editable) {
        inputLayout.error = if (text.isEmpty() || valid(text.toString())) null else context.getString(error)
        // The save stops at a field whose error is on (ContactDetailsHandler reads isErrorEnabled), so a put-right value turns it off.
        inputLayout.isErrorEnabled = inputLayout.error != null
    }
}

/** A phone number, as the view model keeps the contact's numbers. */
class PhoneTextWatcher(context: Context, inputLayout: TextInputLayout, @Suppress("UNUSED_PARAMETER") viewModel: ContactDetailsViewModel) :
    CheckedTextWatcher(context, inputLayout, R.string.contact_details_invalid_phone) {
    override fun valid(text: String) = Regex("^\\+?[0-9\\s\\(\\)-]{10,20}\$").matches(text)
}

/** An email address. */
class EmailTextWatcher(context: Context, inputLayout: TextInputLayout, @Suppress("UNUSED_PARAMETER") viewModel: ContactDetailsViewModel) :
    CheckedTextWatcher(context, inputLayout, R.string.contact_details_invalid_email) {
    override fun valid(text: String) = Patterns.EMAIL_ADDRESS.matcher(text).matches()
}

/** A web address. */
class LinkTextWatcher(context: Context, inputLayout: TextInputLayout, @Suppress("UNUSED_PARAMETER") viewModel: ContactDetailsViewModel) :
    CheckedTextWatcher(context, inputLayout, R.string.contact_details_invalid_link) {
    override fun valid(text: String) = Patterns.WEB_URL.matcher(text).matches()
}
