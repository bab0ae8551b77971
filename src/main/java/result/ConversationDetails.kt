package result

import entity.ConversationWithPermissions

/** A conversation with the items shown under it. */
class ConversationDetails(val conversation: ConversationWithPermissions.Conversation, val items: List<Any?>)
