package app.documents.ui

import app.contacts.ItemModel
import com.quaranix.messenger.android.io.persistence.data.FileDetails

/** One file or folder row of a documents list, named by its details' id. */
data class FileDetailsItem(val details: FileDetails) : ItemModel() {
    override fun getStableId(): Any = details.id ?: ""
}
