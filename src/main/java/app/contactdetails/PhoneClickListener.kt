package app.contactdetails

/** Told which of a contact's phone numbers the user picked. */
interface PhoneClickListener {
    fun onPhoneSelected(phone: String)
}
