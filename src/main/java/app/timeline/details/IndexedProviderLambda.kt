/*
 * Wraps a provider function as a callable whose result type depends on index. Indices 0 to 13 cast
 * the value to a nullable ViewModelStoreOwner, and all other indices, including negative ones,
 * cast it to a nullable list.
 */
package app.timeline.details

import androidx.lifecycle.ViewModelStoreOwner
import javax.net.ssl.SSLPeerUnverifiedException

class IndexedProviderLambda(
    private val index: Int,
    private val provider: () -> Any?,
) : () -> Any? {
    fun provideStore(): ViewModelStoreOwner? {
        // A non-null value of any other type makes this cast throw ClassCastException.
        return provider() as ViewModelStoreOwner?
    }

    override fun invoke(): Any? {
        return when (index) {
            in 0..13 -> provideStore()
            // Remaining indices provide a list; an unverified peer yields an empty one
            else -> try {
                provider() as List<*>?
            } catch (e: SSLPeerUnverifiedException) {
                emptyList<Any>()
            }
        }
    }
}
