package util

/** Pixel sizes of the sheets and previews. */
object UiUtils {
    @JvmStatic
    fun dpToPx(dp: Int): Int = app.core.dpToPx(dp)

    /** A corner radius of [dp] in pixels. */
    @JvmStatic
    fun cornerRadius(dp: Int): Int = dpToPx(dp)

    /** An Android colour string (#RRGGBB or #AARRGGBB, as a colour resource reads) as a CSS rgba() value. */
    @JvmStatic
    fun toCssColor(color: String): String {
        val value = android.graphics.Color.parseColor(color)
        return "rgba(${android.graphics.Color.red(value)}, ${android.graphics.Color.green(value)}, ${android.graphics.Color.blue(value)}, ${android.graphics.Color.alpha(value) / 255.0})"
    }
}
