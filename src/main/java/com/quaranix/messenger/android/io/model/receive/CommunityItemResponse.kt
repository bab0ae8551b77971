package com.quaranix.messenger.android.io.model.receive

/** An item of a community as the server sends it. */
class CommunityItemResponse(val id: String?)
