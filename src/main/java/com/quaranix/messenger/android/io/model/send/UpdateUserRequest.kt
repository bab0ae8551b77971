package com.quaranix.messenger.android.io.model.send

/** A change to the user's own profile: name, e-mail and field values by field name. */
data class UpdateUserRequest(
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val properties: Map<String, String?>,
)
