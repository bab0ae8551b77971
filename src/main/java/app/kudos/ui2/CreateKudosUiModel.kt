package app.kudos.ui2

/**
 * Text shown on the create-kudos screen, one field per label, hint or kudos type name.
 */
data class CreateKudosUiModel(
    val titleKudos: String,
    val post: String,
    val messageOnlyMemberCanSeeKudos: String,
    val messageAllUserCanSeeKudos: String,
    val titleSendKudosTo: String,
    val kudosMessageHint: String,
    val titleWriteMessage: String,
    val titleSelectKudosType: String,
    val textAddColleagues: String,
    val kudosTypeCelebrate: String,
    val kudosTypeAppreciate: String,
    val kudosTypeRecognize: String,
    val searchPlaceHolder: String = "",
) {
    /** The post button's label (the bar's label reads it under this name). */
    @JvmField val submitLabel: String = post

    /** The label of the form's add-colleagues button. */
    val text: String get() = textAddColleagues
}
