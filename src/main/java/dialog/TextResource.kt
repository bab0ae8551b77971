package dialog

import androidx.annotation.StringRes

/** A text given as a string resource [res] with its format [args]. */
class TextResource(val args: Array<out Any>, @StringRes val res: Int)
