package app.core

/** Makes new unique ids (session ids, message ids). */
interface CommunityFlowQuery {
    fun generate(): String
}
