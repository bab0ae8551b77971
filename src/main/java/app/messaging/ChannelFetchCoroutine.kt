/*
 * Requests up to 100 channels from the owner's API, filtered by the request and bounded by the
 * optional start and end ids.
 */
package app.messaging

internal suspend fun channelFetchCoroutine(
    owner: repository.SyncService,
    request: ChannelRequest,
    startId: Long?,
    endId: Long?,
) = owner.api.getChannels(
    null,
    100,
    request.filter,
    true,
    startId,
    endId,
)
