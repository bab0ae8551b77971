package search

import app.prefs.shared.SharedPrefsStorage
import kotlin.coroutines.CoroutineContext

/** The search screens' repository: its dispatcher and the stored settings (binding 110). */
class SearchRepository(val coroutineContext: CoroutineContext, val sharedPrefsStorage: SharedPrefsStorage)
