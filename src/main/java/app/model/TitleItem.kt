package app.model

/** A title row: its text, an optional icon and a subtitle. */
class TitleItem(val title: String, val icon: Any?, val subtitle: String) {
    companion object {
        @JvmField
        val defaultInstance: Lazy<TitleItem> = lazy { TitleItem("", null, "") }
    }
}
