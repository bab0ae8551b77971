/*
 * Holds a shared-prefs storage, a Uniqueable, and its own SecureRandom created at construction.
 */
package app.messaging

import app.core.CommunityFlowQuery as Uniqueable
import app.prefs.shared.SharedPrefsStorage
import java.security.SecureRandom

class UniqueIdGenerator(
    val sharedPrefsStorage: SharedPrefsStorage,
    val uniqueable: Uniqueable
) {

    val random = SecureRandom()

}
