package ig

/** The communities a post goes to; the kudos form keeps it unused. */
open class CommunityRepository
