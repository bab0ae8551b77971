/*
 * Holds one inflated phone-number row and the listener passed in with it.
 */
package app.contactdetails

import app.databinding.PhoneNumberItemBinding
import androidx.recyclerview.widget.RecyclerView

class PhoneNumberViewHolder(
    val binding: PhoneNumberItemBinding,
    val onPhoneClick: PhoneClickListener
): RecyclerView.ViewHolder(binding.root)
