/*
 * Builds a label from the shown contacts, followed by a count of the rest.
 */
package app.channel

import app.di2.ResultMapper

internal object ContactListFormatter {

    fun buildContactsLabel(subList: List<*>, allContacts: List<*>): String {
        // Example: with 5 contacts of which 2 are shown, this is 3 and the label ends in ", +3".
        val differenceCount = allContacts.size - subList.size
        val differenceText = if (differenceCount != 0) {
            ", +$differenceCount"
        } else {
            ""
        }

        return subList
            .joinToString(transform = ResultMapper(11) as (Any?) -> CharSequence) + differenceText
    }
}
