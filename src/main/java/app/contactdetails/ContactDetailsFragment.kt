/*
 * Builds a contact form when the view is created: one vertical layout per section from the view
 * model and one inflated field row per field, kept in maps keyed by section id and field id. Four
 * view-model streams are each passed to ContactDetailsHandler with its own index.
 * collectFormValues reads the stored rows back into a map of field id to string, converting date
 * text from the display format to the API format. bindField fills one row from a FieldValue and
 * picks its text watcher by the field type's ordinal.
 */
package app.contactdetails

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import app.base.BaseBindingFragment
import app.ui.apiDateFormat
import app.ui.apiDateTimeFormat
import app.ui.displayDateFormat
import app.ui.displayDateTimeFormat
import app.ui.formatToApiDate
import app.ui.zipFields
import app.timeline.tracking.CommunityFile
import app.binding.delegates.viewBinding
import com.quaranix.messenger.android.databinding.ContactFieldBinding
import com.quaranix.messenger.android.databinding.FragmentContactDetailsBinding
import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsViewModel
import com.quaranix.winside.engage.android.R
import java.util.Locale
import kotlin.NoWhenBranchMatchedException
import org.koin.android.ext.android.inject as koinInject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf
import translations.TranslationRepository

class ContactDetailsFragment : BaseBindingFragment(R.layout.fragment_contact_details) {

    private val binding: FragmentContactDetailsBinding by viewBinding(ContactDetailsBinder)
    /**
     * Maps section id to its layout and is refilled on each view creation. With a duplicate
     * section id, the last layout is kept.
     */
    val sectionLayouts = mutableMapOf<String, LinearLayout>()
    /**
     * Maps field id to its inflated row. collectFormValues iterates this map, so each field here
     * yields exactly one entry in its result.
     */
    val fieldBindings = mutableMapOf<String, ContactFieldBinding>()
    var contactFilter: CommunityFile = CommunityFile.EMPTY_FILE

    val viewModel: ContactDetailsViewModel by activityViewModel()
    val translations: TranslationRepository by koinInject()
    /**
     * Built with the activity-scoped view model as its parameter. bindField takes the context and
     * view model for the link, email and phone watchers from it.
     */
    private val inputFactory: FieldInputFactory by koinInject { parametersOf(viewModel) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val container = binding.contactDetailsScrollViewChildContainer
        // Cleared first so rows from an earlier view never mix with the new ones.
        sectionLayouts.clear()
        fieldBindings.clear()
        // the top margin is used until the first field has been added, dividers afterwards
        var isFirst = true
        // A null section list leaves the container empty, but the observers below are still
        // registered.
        viewModel.buildSections()?.forEach { section ->
            val sectionLayout = LinearLayout(requireContext()).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
            // The flag only drops once a field is added. For sections A with no fields, B with two
            // fields and C, both A and B get the top margin and C gets a divider.
            if (isFirst) {
                sectionLayout.addView(layoutInflater.inflate(R.layout.view_margin_16, container, false))
            } else {
                sectionLayout.addView(layoutInflater.inflate(R.layout.view_divider, container, false))
            }
            sectionLayout.addView(
                layoutInflater.inflate(R.layout.view_contact_details_section_header, container, false)
            )
            section.fields.forEach { field ->
                val binding = ContactFieldBinding.inflate(layoutInflater, container, false)
                fieldBindings[field.id] = binding
                // view id derived from the field id
                binding.container.id = field.id.hashCode() or 0x1B60000
                // Returning false leaves the touch unconsumed, so the row's normal touch handling
                // still runs.
                binding.root.setOnTouchListener { _, _ -> false }
                sectionLayout.addView(binding.root)
                isFirst = false
            }
            container.addView(sectionLayout)
            sectionLayouts[section.id] = sectionLayout
        }
        // A new handler is created for every emission. The indexes 0 to 3 select which stream it
        // is handling.
        viewModel.allowBlankFields.observe(viewLifecycleOwner) { restrictions ->
            ContactDetailsHandler(this, 0)(restrictions)
        }
        viewModel.contact.observe(viewLifecycleOwner) {
            ContactDetailsHandler(this, 1)(it)
        }
        viewModel.isLoading.observe(viewLifecycleOwner) {
            ContactDetailsHandler(this, 2)(it)
        }
        viewModel.events.observe(viewLifecycleOwner) {
            ContactDetailsHandler(this, 3)(it)
        }
    }

    /**
     * Each row gives its toggle's checked state as "true" or "false" when the toggle is visible.
     * Otherwise it gives the edit text's tag if set, or else its trimmed text. A row with no edit
     * text gives an empty string.
     */
    fun collectFormValues(): Map<String, String> {
        return fieldBindings
            .map { (fieldId, binding) ->
                val value = if (binding.toggle.visibility == View.VISIBLE) {
                    binding.toggle.isChecked.toString()
                } else {
                    val editText = binding.inputLayout.editText
                    when {
                        // A tag on the edit text takes precedence over whatever text was typed.
                        editText?.tag != null -> editText.tag.toString()
                        editText != null -> {
                            // date inputs are converted back from the display format
                            val text = if (editText.inputType == InputType.TYPE_CLASS_DATETIME) {
                                if (!editText.text.isNullOrEmpty()) {
                                    try {
                                        apiDateFormat.print(
                                            displayDateFormat.parseDateTime(editText.text.toString()).toDate().time
                                        )
                                    } catch (e: Exception) {
                                        val input = editText.text.toString()
                                        val time = displayDateTimeFormat.parseDateTime(input).toDate().time
                                        apiDateTimeFormat.print(time)
                                    }
                                } else {
                                    ""
                                }
                            } else {
                                editText.text.toString()
                            }
                            text.trim()
                        }
                        else -> ""
                    }
                }
                fieldId to value
            }
            .toMap()
    }

    /**
     * Shows the input layout and uses the translation under "USER." plus the upper-cased id as its
     * hint, so id "email" looks up "USER.EMAIL". When no translation exists, the bare id is the
     * hint.
     */
    fun bindField(
        field: FieldValue,
        binding: ContactFieldBinding,
        inputType: Int
    ) {
        val inputLayout = binding.inputLayout
        inputLayout.visibility = View.VISIBLE
        inputLayout.hint = translations.values.value?.get(
            "USER.${field.id.uppercase(Locale.US)}"
        ) ?: field.id
        // Ordinals 0, 3 and 4 get their own branches. In the else branch, ordinals 1, 2 and 5 to 8
        // pick a watcher and any other ordinal throws.
        when (field.type.ordinal) {
            0 -> {
                val checked = field.value.toBoolean()
                val toggle = binding.toggle
                toggle.isChecked = checked
                // The edit text shows the toggle's on or off label rather than the raw value, and
                // the listener keeps that label in step with the toggle.
                inputLayout.editText?.setText(if (toggle.isChecked) toggle.textOn else toggle.textOff)
                toggle.setOnCheckedChangeListener(ToggleListener(inputLayout, toggle))
            }

            3 -> {
                inputLayout.editText?.apply {
                    // Both date types show the value through formatToApiDate and differ only in
                    // the flag passed to zipFields. Neither gets a text watcher or an input type
                    // here.
                    zipFields(false)
                    setText(field.value.formatToApiDate())
                }
            }

            4 -> {
                inputLayout.editText?.apply {
                    zipFields(true)
                    setText(field.value.formatToApiDate())
                }
            }

            else -> {
                inputLayout.editText?.setText(field.value)
                val textWatcher = when (field.type.ordinal) {
                    0 -> PlainTextWatcher()
                    1 -> TrimmingTextWatcher()
                    2 -> UppercaseTextWatcher()
                    3 -> PlainTextWatcher()
                    4 -> PlainTextWatcher()
                    5 -> PlainTextWatcher()
                    6 -> LinkTextWatcher(inputFactory.context, inputLayout, inputFactory.viewModel)
                    7 -> EmailTextWatcher(inputFactory.context, inputLayout, inputFactory.viewModel)
                    8 -> PhoneTextWatcher(inputFactory.context, inputLayout, inputFactory.viewModel)
                    else -> throw NoWhenBranchMatchedException()
                }
                inputLayout.editText?.addTextChangedListener(textWatcher)
                // The input type is set after the watcher is attached and only in this branch, so
                // toggle and date rows keep the layout's own input type.
                inputLayout.editText?.inputType = inputType
            }
        }
    }

    /** The texts the field choices are labelled with. */
    fun translator(): TranslationRepository = translations
}
