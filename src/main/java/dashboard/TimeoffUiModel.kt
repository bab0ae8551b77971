/*
 * Carries the display state for time-off: two validity flags, day-off and absence titles and
 * descriptions, and nullable balance and absence start and end texts.
 */
package dashboard

data class TimeoffUIModel(
    val isTimeoffValid: Boolean,
    val isBalanceValid: Boolean,
    val dayoffTitle: String,
    val dayoffDescription: String,
    val absenceTitle: String,
    val absenceDescription: String,
    val dayoffBalance: String?,
    val dayoffBalanceDescription: String,
    val absenceStartTime: String?,
    val absenceStartMonth: String?,
    val absenceEndTime: String?,
    val absenceEndMonth: String?,
)
