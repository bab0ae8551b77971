package model

/** What a link preview shows of a web page. */
data class LinkData(
    val url: String?,
    val title: String?,
    val description: String?,
    val imageUrl: String?,
)
