package timeline

/** An item to open by its id and its server type (user, event, timeline-item, ...); a blog article also names its blog. */
data class JumpTarget(val entityId: String?, val entityType: String?, val blogId: String?)
