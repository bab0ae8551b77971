package app.messaging

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.work.WorkInfo
import androidx.work.WorkManager

/**
 * The share targets of a post; the kudos form keeps it unused. As an upload strip's file uploader it
 * reports an upload's progress: the progress ("progress", 0..100) of the upload work named by the
 * upload id.
 */
open class ServiceRepository(private val workManager: WorkManager? = null) : FileUploader() {

    /** Null without a work manager; else the running work's last progress (0 before any). */
    open fun getUploadProgress(uploadId: String?): LiveData<Int>? {
        if (workManager == null || uploadId == null) return null
        return workManager.getWorkInfosForUniqueWorkLiveData(uploadId).map { infos ->
            infos.firstOrNull { it.state == WorkInfo.State.RUNNING }?.progress?.getInt(KEY_PROGRESS, 0) ?: 0
        }
    }

    companion object {
        const val KEY_PROGRESS = "progress"
    }
}
