package app.user

/** The two pictures of a profile; the lower-case name is the image's part of the profile address ("avatar", "cover"). */
enum class ImageType { AVATAR, COVER }
