package feed

/** The timeline a feed screen shows. */
enum class FeedsType { PERSONAL_TIMELINE, USER_TIMELINE, PAGE_TIMELINE, COMMUNITY_TIMELINE }
