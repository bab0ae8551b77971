package downloads

/** Downloads the file at [downloadUrl] (of type [mimeType]). */
interface DownloadListener {
    fun downloadFile(downloadUrl: String, mimeType: String?)
}
