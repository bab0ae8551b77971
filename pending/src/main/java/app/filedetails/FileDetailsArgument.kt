package app.filedetails

import com.quaranix.messenger.android.feature.fileDetails.FileDetailsActivity

/**
 * File details argument providers
 */
class FileDetailsArgument(
        private val activity: FileDetailsActivity,
        private val kind: Int
) : Function0<Any> {
    /**
     * Kind 0 returns the "file" extra; any other kind returns the hideDownloadButton flag.
     */
    override fun invoke(): Any = when (kind) {
        0 -> activity.intent.extras?.getSerializable("file") as File
        else -> activity.intent.extras?.getBoolean("hideDownloadButton")!!
    }
}
