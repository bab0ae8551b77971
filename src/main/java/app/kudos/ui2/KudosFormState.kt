package app.kudos.ui2

/** The texts of the kudos form, in the user's language. */
data class KudosFormState(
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
    val submitLabel: String = "",
)
