/*
 * Groups the payload types that incoming WebSocket messages are decoded into, nested by the kind
 * of item they concern. Each decodable event is a Moshi data class with a generated adapter and a
 * single content field, and it passes a fixed WebSocketEventType to the WebSocketEvent base, so
 * consumers can branch on that type after parsing. Failed and Processing are singletons with no
 * payload, and Target is an id and type-name pair that is not itself an event.
 */
package com.quaranix.messenger.android.io.model.receive

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import app.feed.types.WebSocketEvent

object WebSocketResponse {

    object CommentLikeWebSocketResponse {

        /**
         * This like payload, and those in the file and timeline groups, all carry a
         * TimelineLikeResponse and report WebSocketEventType.NULL, so the event type alone cannot
         * tell them apart and the Kotlin class must be checked.
         */
        @Keep
        @JsonClass(generateAdapter = true)
        data class LikeResponse(
            val content: TimelineLikeResponse? = null
        ) : WebSocketEvent(
            WebSocketEventType.NULL
        )
    }

    object CommentWebSocketResponse {

        @Keep
        @JsonClass(generateAdapter = true)
        data class Created(
            val content: CommentResponse? = null
        ) : WebSocketEvent(WebSocketEventType.CREATED)

        /**
         * Deleted and Reported carry only a string as content, not a full CommentResponse.
         */
        @Keep
        @JsonClass(generateAdapter = true)
        data class Deleted(
            val content: String? = null
        ) : WebSocketEvent(
            WebSocketEventType.DELETED
        )

        @Keep
        @JsonClass(generateAdapter = true)
        data class Reported(
            val content: String? = null
        ) : WebSocketEvent(
            WebSocketEventType.REPORTED
        )

        @Keep
        @JsonClass(generateAdapter = true)
        data class Updated(
            val content: CommentResponse? = null
        ) : WebSocketEvent(
            WebSocketEventType.UPDATED
        )
    }

    /**
     * As an object, Failed is one shared instance that can be matched by identity and holds no
     * data.
     */
    @Keep
    object Failed : WebSocketEvent(
        WebSocketEventType.FAILED
    )

    object FileLikeWebSocketResponse {

        @Keep
        @JsonClass(generateAdapter = true)
        data class LikeResponse(
            val content: TimelineLikeResponse? = null
        ) : WebSocketEvent(
            WebSocketEventType.NULL
        )
    }

    @Keep
    object Processing : WebSocketEvent(
        WebSocketEventType.PROCESSING
    )

    /**
     * Both fields are non-null with no default, so the generated adapter rejects JSON that lacks
     * either key.
     */
    @Keep
    @JsonClass(generateAdapter = true)
    data class Target(
        val id: String,
        val typeName: String
    )

    object TimelineLikeWebSocketResponse {

        /**
         * Unlike most classes here, content has no default value, so code that builds ItemCreated
         * directly must pass it.
         */
        @Keep
        @JsonClass(generateAdapter = true)
        data class ItemCreated(
            val content: WebSocketTimelineItemCreatedResponse?
        ) : WebSocketEvent(
            WebSocketEventType.NULL
        )

        @Keep
        @JsonClass(generateAdapter = true)
        data class ItemDeletedResponse(
            val content: String?
        ) : WebSocketEvent(
            WebSocketEventType.DELETED
        )

        @Keep
        @JsonClass(generateAdapter = true)
        data class ItemReportedResponse(
            val content: String? = null
        ) : WebSocketEvent(
            WebSocketEventType.REPORTED
        )

        /**
         * ItemShared reports WebSocketEventType.NULL rather than a type of its own.
         */
        @Keep
        @JsonClass(generateAdapter = true)
        data class ItemShared(
            val content: String? = null
        ) : WebSocketEvent(
            WebSocketEventType.NULL
        )

        @Keep
        @JsonClass(generateAdapter = true)
        data class LikeResponse(
            val content: TimelineLikeResponse? = null
        ) : WebSocketEvent(
            WebSocketEventType.NULL
        )

        @Keep
        @JsonClass(generateAdapter = true)
        data class UpdatedResponse(
            val content: WebSocketTimelineItemUpdatedResponse?
        ) : WebSocketEvent(
            WebSocketEventType.UPDATED
        )
    }
}
