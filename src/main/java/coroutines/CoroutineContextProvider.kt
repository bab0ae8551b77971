package coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/** The dispatchers work runs on, given from outside so tests can run it on their own. */
open class CoroutineContextProvider(
    open val main: CoroutineContext = Dispatchers.Main,
    open val io: CoroutineContext = Dispatchers.IO,
    open val default: CoroutineContext = Dispatchers.Default,
)
