package firebase

import io.CrashProxy

/** The push service's data side; reports its failures through the crash proxy (binding 67). */
class CoyoFirebaseDataService(val crashProxy: CrashProxy)
