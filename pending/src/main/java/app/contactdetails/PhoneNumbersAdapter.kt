package app.contactdetails

import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PhoneNumberItemBinding
import e9.w1_2
import e9.y0_2
import java.util.ArrayList

class PhoneNumbersAdapter(
    val phoneClickListener: PhoneClickListener
):
    y0_2() {

    /**
     * PhoneNumbersBottomSheet refills this list while holding this adapter's lock.
     */
    val items = ArrayList<String>()

    init {
        x(true)
    }

    override fun c() = items.size

    override fun d(position: Int) = position.toLong()

    override fun o(holder: w1_2, position: Int) {
        (holder as PhoneNumberViewHolder).run {
            val item = this@PhoneNumbersAdapter.items[position]

            with(binding) {
                phone.text = item
                // The listener is replaced on every bind, so a reused row always reports the
                // number it currently shows.
                phone.setOnClickListener {
                    phoneClickListener.onPhoneSelected(item)
                }
            }
        }
    }

    override fun p(parent: RecyclerView, viewType: Int): w1_2 {
        val binding = PhoneNumberItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return PhoneNumberViewHolder(binding, phoneClickListener)
    }
}
