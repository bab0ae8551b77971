/*
 * Wraps the login layout's view-binding lookup as a function from a root View, with one shared
 * instance.
 */
package weblogin

import android.view.View
import com.quaranix.messenger.android.databinding.ActivityWebLoginBinding

class WebLoginBindingFunction : (View) -> ActivityWebLoginBinding {
    override fun invoke(p1: View): ActivityWebLoginBinding {
        return ActivityWebLoginBinding.bind(p1)
    }

    companion object {
        @JvmField
        val instance = WebLoginBindingFunction()
    }
}
