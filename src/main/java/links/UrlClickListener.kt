package links

/** Told when the user taps a link. */
interface UrlClickListener {
    fun onUrlClicked(url: String)
}
