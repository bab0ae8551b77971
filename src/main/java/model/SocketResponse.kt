package model

/** A typed socket frame, as the messaging topic hands it on. */
typealias SocketResponse = app.feed.types.WebSocketEvent
