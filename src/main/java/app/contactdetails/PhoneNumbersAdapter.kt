/*
 * Shows phone number strings one row each and reports a tapped number to the listener. The owner
 * fills items directly and must notify the adapter itself.
 */
package app.contactdetails

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PhoneNumberItemBinding
import android.view.ViewGroup
import java.util.ArrayList

class PhoneNumbersAdapter(
    val phoneClickListener: PhoneClickListener
):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items = ArrayList<String>()

    init {
        // Stable ids must be enabled before the RecyclerView registers as an observer, so this is
        // done in init.
        setHasStableIds(true)
    }

    override fun getItemCount() = items.size

    /**
     * The id is the position, so after items change the same id can stand for a different number.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PhoneNumberViewHolder).run {
            val item = this@PhoneNumbersAdapter.items[position]

            with(binding) {
                phone.text = item
                phone.setOnClickListener {
                    phoneClickListener.onPhoneSelected(item)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = PhoneNumberItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return PhoneNumberViewHolder(binding, phoneClickListener)
    }
}
