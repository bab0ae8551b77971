package app.timeline.tracking

import com.quaranix.messenger.android.io.model.send.AnalyticsContextType
import com.quaranix.messenger.android.io.model.send.AnalyticsEventType
import java.util.UUID

/**
 * One analytics event waiting to be sent, a row of `analytics_data`. Times are in milliseconds;
 * sentToServerDate is set when the row is marked as sent.
 */
data class AnalyticsContext(
    @JvmField val id: String,
    @JvmField val timestamp: Long,
    @JvmField val contextId: String?,
    @JvmField val eventType: String?,
    @JvmField val contextType: AnalyticsContextType?,
    @JvmField val startTime: Long?,
    @JvmField val endTime: Long?,
    @JvmField val payloadId: String?,
    @JvmField val sentToServer: Boolean = false,
    @JvmField val sentToServerDate: Long? = null,
) {
    /**
     * An event (as TimelineAnalyticsSender stores one) about [entityId] at [value] (ms), in the
     * analytics session [sessionId]: a new row whose payload is the entity and whose context is the session.
     */
    constructor(entityId: String, value: Long, eventType: AnalyticsEventType, contextType: AnalyticsContextType, sessionId: String) :
        this(UUID.randomUUID().toString(), value, sessionId, eventType.name, contextType, null, null, entityId)
}
