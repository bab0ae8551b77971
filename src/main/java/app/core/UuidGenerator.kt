/*
 * Returns a new random version 4 UUID as a 36-character string on each call.
 */
package app.core

import java.util.UUID

class UuidGenerator : CommunityFlowQuery {
    override fun generate(): String = UUID.randomUUID().toString()
}
