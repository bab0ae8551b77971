package util

/** Pixel sizes of the sheets and previews. */
object UiUtils {
    @JvmStatic
    fun dpToPx(dp: Int): Int = app.core.dpToPx(dp)

    /** A corner radius of [dp] in pixels. */
    @JvmStatic
    fun cornerRadius(dp: Int): Int = dpToPx(dp)
}
