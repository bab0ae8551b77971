package share

/** Four texts shown together (a dialog's title, message and two buttons), each with whether it may stay empty. */
data class ShareData(
    @JvmField val firstValue: String,
    @JvmField val secondValue: String,
    @JvmField val thirdValue: String,
    @JvmField val fourthValue: String,
    @JvmField val firstOptional: Boolean,
    @JvmField val secondOptional: Boolean,
    @JvmField val thirdOptional: Boolean,
    @JvmField val fourthOptional: Boolean,
)
