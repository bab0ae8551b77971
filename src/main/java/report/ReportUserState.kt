package report

/** Where the report form stands. */
sealed class ReportUserResult {
    /** Being filled in (also after a send that failed, so it can be sent again). */
    object InitialState : ReportUserResult()

    object Loading : ReportUserResult()

    /** The server has stored the report; the screen closes. */
    object ReportSubmitted : ReportUserResult()
}

/** The form's texts and the message typed so far. */
data class ReportUserData(
    val title: String,
    val headline: String,
    val description: String,
    val message: String,
    val placeholder: String,
    val buttonText: String,
)

data class ReportUserState(val result: ReportUserResult, val content: ReportUserData)
