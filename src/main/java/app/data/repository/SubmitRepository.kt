/*
 * Builds a timeline item request from a submission and sends it through the fetcher's
 * getTimelineItems call, returning that call's response. The user references and sourceReferenceId
 * are wrapped as content in a payload for groupId. An empty group list is replaced by the active
 * group held in the shared data store.
 */
package app.data.repository

import kotlinx.coroutines.flow.first
import datastore.SharedDataStore
import request.SubmitContent
import request.SubmitPayload
import request.SubmitFilter
import request.TimelineItemRequest
import timeline.response.TimelineItemResponse
import app.timeline2.TimelineItemsFetcher

class SubmitRepository(
    private val apiService: TimelineItemsFetcher,
    private val sharedDataStore: SharedDataStore,
) : SubmitDataSource {

    override suspend fun submit(
        path: String,
        groupRefIds: List<String>,
        userRefIds: List<String>,
        groupId: String,
        sourceReferenceId: String,
        commentTypeRefIds: List<String>,
        traitRefIds: List<String>?,
    ): TimelineItemResponse {
        // sourceReferenceId becomes the content text, and the user references travel with it.
        val submitContent =
            SubmitContent(
                text = sourceReferenceId,
                userReferences = userRefIds,
            )
        val payload =
            SubmitPayload(
                groupId = groupId,
                submitContent = submitContent,
            )

        // without explicit groups the active group is used
        val selectedGroupRefIds =
            with(groupRefIds) {
                when {
                    isNullOrEmpty() -> {
                        // first() suspends until the store emits, then takes only that one value,
                        // so an empty list becomes a single active group id.
                        listOf(sharedDataStore.activeGroupRefId.first())
                    }

                    else -> {
                        groupRefIds
                    }
                }
            }

        // traitRefIds are sent only inside the filter, which is null when traitRefIds is null. An
        // empty non-null list still yields a filter, and the request's own traitRefIds field is
        // always an empty list.
        return apiService.getTimelineItems(
            body =
                TimelineItemRequest(
                    path = path,
                    payload = payload,
                    groupRefIds = selectedGroupRefIds,
                    commentTypeRefIds = commentTypeRefIds,
                    traitRefIds = listOf(),
                    filter = traitRefIds?.let { SubmitFilter(traitRefIds) },
                ),
        )
    }
}
