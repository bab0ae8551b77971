package app.timeline.tracking

/** A colleague's profile, one row of `contact`. */
data class CommunityFile(
    @JvmField val id: String?,
    @JvmField val updatedId: Long,
    @JvmField val firstName: String?,
    @JvmField val lastName: String?,
    @JvmField val displayName: String?,
    @JvmField val active: Boolean,
    @JvmField val follow: Boolean,
    @JvmField val email: String?,
    @JvmField val status: String?,
    @JvmField val company: String?,
    @JvmField val jobTitle: String?,
    @JvmField val department: String?,
    @JvmField val mobile: String?,
    @JvmField val phone: String?,
    @JvmField val location: String?,
    @JvmField val website: String?,
    @JvmField val languages: String?,
    @JvmField val homeTown: String?,
    @JvmField val skype: String?,
    @JvmField val xing: String?,
    @JvmField val linkedin: String?,
    @JvmField val twitter: String?,
    @JvmField val facebook: String?,
    @JvmField val office: String?,
    @JvmField val education: String?,
    @JvmField val interests: String?,
    @JvmField val projects: String?,
    @JvmField val expertise: String?,
    @JvmField val about: String?,
    @JvmField val displayNameInitials: String?,
    @JvmField val color: String?,
    @JvmField val avatar: String?,
    @JvmField val birthday: String?,
    @JvmField val externalWorkspaceMember: Boolean,
    @JvmField val slug: String?,
    @JvmField val interactions: Long,
    @JvmField val customProperties: LinkedHashMap<String, String>?,
    @JvmField val cover: String?,
    @JvmField val room: String?,
    @JvmField val haiiloPronouns: String?,
    @JvmField val hasMessagingPermission: Boolean,
) {
    companion object {
        /** A contact with no id and nothing set, for a message that names none. */
        @JvmField
        val EMPTY = CommunityFile(
            null, 0L, null, null, null, false, false, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, false, null, 0L, null, null, null, null, false,
        )

        /** The same empty contact, the fallback where a channel row has no contact. */
        @JvmField
        val DEFAULT = EMPTY
    }
}
