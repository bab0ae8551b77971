package launchers

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.quaranix.messenger.android.feature.settings.password.PasswordFragment

/** Kind 2: back from the biometric enrolment the password screen sent the user to, it asks again. */
class MoreOptionsClick(private val owner: Any, private val kind: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            2 -> (owner as PasswordFragment).authenticateBiometric(true, true)
        }
    }
}
