/*
 * A bottom sheet that lists phone numbers, hands the chosen one to a listener and then closes. The
 * sheet itself is the adapter's listener, so every tap forwards the number and dismisses the
 * dialog. Numbers come from phoneNumbers and are copied into a new adapter each time the dialog is
 * built.
 */
package app.contactdetails

import android.app.Dialog
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.PhoneNumbersBinding
import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as g_2
import java.util.ArrayList

class PhoneNumbersBottomSheet(
    onPhoneClick: ContactDetailsActivity? = null
) : g_2(), PhoneClickListener {

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * Lazy, so requireActivity is reached only after the fragment is attached. A re-created sheet
     * has no constructor argument and falls back to its host, which must be a
     * ContactDetailsActivity.
     */
    val phoneClickListener: PhoneClickListener by lazy { onPhoneClick ?: requireActivity() as ContactDetailsActivity }

    var phoneNumbers: List<String>? = ArrayList()

    override fun onPhoneSelected(phone: String) {
        phoneClickListener.onPhoneSelected(phone)
        dialog?.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet Android re-creates (the device turned) is built with no arguments: it lists its host's numbers again.
        if (savedInstanceState != null) phoneNumbers = (requireActivity() as ContactDetailsActivity).viewModel.phoneNumbers
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        val binding = PhoneNumbersBinding.inflate(layoutInflater, null, false)
        val phoneNumbersAdapter = PhoneNumbersAdapter(this)

        with(binding) {
            list.adapter = phoneNumbersAdapter
            list.layoutManager = LinearLayoutManager(list.context)
        }

        // Replace the adapter's items with the current numbers
        val numbers = phoneNumbers
        synchronized(phoneNumbersAdapter) {
            phoneNumbersAdapter.items.clear()
            if (numbers != null) {
                phoneNumbersAdapter.items.addAll(numbers)
            }
            phoneNumbersAdapter.notifyDataSetChanged()
        }
        binding.close.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(binding.root)

        return dialog
    }
}
