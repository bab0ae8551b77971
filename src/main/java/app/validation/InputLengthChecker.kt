package app.validation

/** Whether a typed name fits the length the server takes: at most [maxLength] characters (255, as the name inputs cap it). */
class InputLengthChecker(private val maxLength: Int = 255) {
    fun isValidLength(text: CharSequence?): Boolean = (text?.length ?: 0) <= maxLength

    /** [isValidLength] under the name the group name screen's Done action calls. */
    fun validate(name: String): Boolean = isValidLength(name)
}
