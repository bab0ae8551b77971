package entity

/** A colleague who joined recently, one row of `newColleagues`; joinedTs is in milliseconds. */
data class NewColleague(
    @JvmField val id: String,
    @JvmField val joinedTs: Long,
    @JvmField val userHasSeen: Boolean,
)
