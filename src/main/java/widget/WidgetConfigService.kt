package widget

import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.api.CoyoApiInterface

/** The widgets' settings from the server, with the stored session (binding 69). */
class WidgetConfigService(val api: CoyoApiInterface, val sharedPrefsStorage: SharedPrefsStorage)
