package app.documents.ui

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import app.filedetails.File
import app.moreoptions.MoreOptionAction
import app.timeline.TimelineItemCallback
import app.timeline.TimelineMoreOptionsSheet
import com.quaranix.messenger.android.feature.apps.documents.DocumentsAppActivity
import com.quaranix.messenger.android.io.persistence.data.FileDetails

/**
 * A documents row's clicks: kind 0, the row, opens a folder over the current one (on the documents screen; in a home tab
 * on a documents screen of its own) or a file on its details screen; kind 1, the menu button, offers the file's options (copying its link).
 */
class DocumentClick(private val holder: DocumentFileHolder, private val details: FileDetails, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val fragment = holder.onClickFile as Fragment
        if (kind == 0) {
            val activity = fragment.requireActivity()
            if (details.folder == true) {
                (activity as? DocumentsAppActivity)?.openFolder(details.senderId, details.id, details.name, true, true)
                    ?: activity.startActivity(Intent(activity, DocumentsAppActivity::class.java).putExtra("senderId", details.senderId)
                        .putExtra("rootFolderId", details.id).putExtra("documentAppFolderName", details.name).putExtra("documentAppRoot", false))
            } else {
                activity.startActivity(Intent().setClassName(activity, "com.quaranix.messenger.android.feature.fileDetails.FileDetailsActivity")
                    .putExtra("file", File(details.id, details.parentId, details.senderId, details.name)))
            }
        } else {
            TimelineMoreOptionsSheet().show(fragment.childFragmentManager, MoreOptionAction(details.id.orEmpty(), details.senderId.orEmpty()),
                callback = fragment as TimelineItemCallback)
        }
    }
}
