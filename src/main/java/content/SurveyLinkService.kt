package content

import com.quaranix.messenger.android.io.api.CoyoApiInterface
import util.SessionCookieStore

/** Survey links opened with the session's cookies (binding 55). */
class SurveyLinkService(val api: CoyoApiInterface, val sessionCookieStore: SessionCookieStore)
