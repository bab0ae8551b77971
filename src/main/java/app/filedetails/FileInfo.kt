package app.filedetails

/** A file as a search result names it: its id, name and size, and where it is stored when known. */
data class FileInfo(val fileId: String?, val fileName: String?, val fileSize: Long?, val url: String?)
