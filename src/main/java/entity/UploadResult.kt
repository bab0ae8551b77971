package entity

/** The result of an upload; EMPTY stands for none. */
class UploadResult {
    companion object {
        @JvmField
        val EMPTY = UploadResult()
    }
}
