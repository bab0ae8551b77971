/*
 * Serializable record of a file's id, parent, sender and name, with every field nullable, read
 * from the file details intent extras.
 */
package app.filedetails

import java.io.Serializable

data class File(
		val id: String?,
		val parentId: String?,
		val senderId: String?,
		val fileName: String?): Serializable {

    // libraryId is always null but still takes part in hashCode and toString
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = result * 31 + (parentId?.hashCode() ?: 0)
        result = result * 31 + (senderId?.hashCode() ?: 0)
        // The double factor of 31 folds in a zero term: with id, parentId and senderId all null
        // and fileName "a", the result is 0*31*31 + 97 = 97.
        result = result * 31 * 31 + (fileName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "File(id=$id, parentId=$parentId, senderId=$senderId, libraryId=null, fileName=$fileName)"
}
