package app.contactdetails

import app.databinding.PhoneNumberItemBinding
import e9.w1_2

/**
 * Holds the row binding that the adapter fills in on each bind.
 */
class PhoneNumberViewHolder(
    val binding: PhoneNumberItemBinding,
    val onPhoneClick: PhoneClickListener
): w1_2(binding.root)
