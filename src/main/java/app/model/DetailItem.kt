package app.model

/** A detail row: id, text, two optional values, a time and a flag. */
class DetailItem(val id: String, val text: String, val value: Any?, val extra: Any?, val time: Long, val flag: Boolean) {
    companion object {
        @JvmField
        val defaultInstance: Lazy<DetailItem> = lazy { DetailItem("", "", null, null, 0L, false) }
    }
}
