package model

/** A contact's profile values by field key, as the details screen loaded them. */
class ContactDetails(val values: Map<String, String>) {
    fun findValue(key: String?): String? = values[key]
}
