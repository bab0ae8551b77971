package app.data.repository

import timeline.response.TimelineItemResponse

/** Posts a new timeline item and returns it as the server stored it. */
interface SubmitDataSource {

    suspend fun submit(
        path: String,
        groupRefIds: List<String>,
        userRefIds: List<String>,
        groupId: String,
        sourceReferenceId: String,
        commentTypeRefIds: List<String>,
        traitRefIds: List<String>?,
    ): TimelineItemResponse
}
