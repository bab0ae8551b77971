package yf

import com.quaranix.messenger.android.io.api.CoyoApiInterface

/** Changes to the user's own profile (name, email, fields, avatar and cover) on the server. */
class UpdateUserInteractor(val api: CoyoApiInterface)
