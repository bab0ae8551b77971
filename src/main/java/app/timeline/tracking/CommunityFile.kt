package app.timeline.tracking

import contacts.isOnline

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
    @JvmField var phone: String?,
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
) : java.io.Serializable {
    /** The contact's id as a row key; empty when it has none. */
    val contactId: String get() = id.orEmpty()

    /** The line under the name in a contact row: the job title, as the contact list shows it. */
    val subtitle: String? get() = jobTitle

    /** The mark beside a contact row: the online mark, as the contact list shows it. */
    val hasBadge: Boolean get() = isOnline

    /** Whether the contact's account is active. */
    val isActive: Boolean get() = active

    /** Whether the contact's account is blocked (its status BLOCKED). */
    val isBlocked: Boolean get() = status == "BLOCKED"

    /** The user behind this contact; contacts are keyed by user id. */
    val userId: String? get() = id

    /** The mobile number, as the profile's "mobile" field. */
    val mobilePhone: String? get() = mobile

    /** The value of the profile field [name]: a column of its own, else a custom property. */
    fun fieldValue(name: String): String? = when (name) {
        "email" -> email
        "status" -> status
        "company" -> company
        "jobTitle" -> jobTitle
        "department" -> department
        "mobile" -> mobile
        "phone" -> phone
        "location" -> location
        "website" -> website
        "languages" -> languages
        "homeTown" -> homeTown
        "skype" -> skype
        "xing" -> xing
        "linkedin" -> linkedin
        "twitter" -> twitter
        "facebook" -> facebook
        "office" -> office
        "education" -> education
        "interests" -> interests
        "projects" -> projects
        "expertise" -> expertise
        "about" -> about
        "birthday" -> birthday
        "room" -> room
        "haiilo_pronouns" -> haiiloPronouns
        else -> customProperties?.get(name)
    }

    /** The icon shown beside the field [name]; no field has one of its own. */
    fun iconFor(name: String): Int? = null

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

        /** The same empty contact, the profile screen's values before its contact has loaded. */
        @JvmField
        val EMPTY_FILE = EMPTY
    }

    /** This contact as a profile to open; times and image urls are not stored with it. */
    fun toProfile() = model.UserProfile(id, displayName, 0L, 0L, slug, firstName, lastName, externalWorkspaceMember, null, "user", active)
    val coverImageUrl: String? get() = cover
    val avatarUrl: String? get() = avatar
    /** The picture the feed's "create a post" row observes for the signed-in user. */
    val largeImage: String? get() = avatar
    val hasAvatar: Boolean get() = !avatar.isNullOrBlank()
    /** The name the welcome line uses. */
    val fullName: String? get() = displayName
    /** The colleague's user name: the slug of their profile address. */
    val userName: String? get() = slug
    /** This contact as a sender the kudos form may send to. */
    fun toCommentCounts() = CommentCounts(id.orEmpty(), slug = slug, displayName = displayName)
    /** The profile value of the field [key] ([fieldValue]). */
    fun getValue(key: String): String? = fieldValue(key)

    /** The profile value of the field [key]; none without a key. */
    fun findValue(key: String?): String? = key?.let(::fieldValue)

    /** The user whose profile this is. */
    val creatorId: String? get() = id

    /** The e-mail address the profile's header shows and edits. */
    val title: String? get() = email

    /** The header's second line: the job title, as a contact row shows it under the name. */
    val secondaryField: String? get() = jobTitle

    /** The header's second line, as the screen's model keeps it for editing. */
    val description: String? get() = secondaryField

    /** The contact's own profile fields (beyond the fixed columns) by name. */
    val fieldValues: Map<String, String>? get() = customProperties

    /** This contact with the profile values [fields] (by field name, as [fieldValue] reads them) in their columns, the others as custom properties. */
    fun withProfileFields(fields: Map<String, String>): CommunityFile {
        if (fields.isEmpty()) return this
        val columns = setOf("email", "company", "jobTitle", "department", "mobile", "phone", "location", "website", "languages",
            "homeTown", "skype", "xing", "linkedin", "twitter", "facebook", "office", "education", "interests", "projects",
            "expertise", "about", "birthday", "room", "haiilo_pronouns")
        val custom = fields.filterKeys { it !in columns }
        return copy(
            email = fields["email"] ?: email, company = fields["company"] ?: company, jobTitle = fields["jobTitle"] ?: jobTitle,
            department = fields["department"] ?: department, mobile = fields["mobile"] ?: mobile, phone = fields["phone"] ?: phone,
            location = fields["location"] ?: location, website = fields["website"] ?: website, languages = fields["languages"] ?: languages,
            homeTown = fields["homeTown"] ?: homeTown, skype = fields["skype"] ?: skype, xing = fields["xing"] ?: xing,
            linkedin = fields["linkedin"] ?: linkedin, twitter = fields["twitter"] ?: twitter, facebook = fields["facebook"] ?: facebook,
            office = fields["office"] ?: office, education = fields["education"] ?: education, interests = fields["interests"] ?: interests,
            projects = fields["projects"] ?: projects, expertise = fields["expertise"] ?: expertise, about = fields["about"] ?: about,
            birthday = fields["birthday"] ?: birthday, room = fields["room"] ?: room, haiiloPronouns = fields["haiilo_pronouns"] ?: haiiloPronouns,
            customProperties = if (custom.isEmpty()) customProperties else LinkedHashMap(customProperties.orEmpty() + custom),
        )
    }
}
