package entity

/** A conversation as stored, with its metadata and what the user may do in it. */
class ConversationWithPermissions(val conversation: Conversation, val metadata: String?, val permissions: Permissions) {
    /** The conversation itself; its metadata and permissions are set from the stored row. */
    class Conversation {
        var metadata: String? = null
        var permissions: com.quaranix.messenger.android.io.model.receive.PermissionsResponse? = null
    }

    class Permissions(
        val canWrite: Boolean?, val canManage: Boolean?, val canDelete: Boolean?, val canInvite: Boolean?,
        val canLeave: Boolean?, val canEdit: Boolean?, val canPin: Boolean?,
    )
}
