package teaser

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.quaranix.messenger.android.io.persistence.data.WidgetSettings.TeaserWidgetSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * A homepage teaser widget whose slides turn while it is [active]; DispatchLambda 14 starts the
 * rotation on [job] when the widget comes into view.
 */
abstract class TeaserWidgetView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), CoroutineScope {
    var job: Job = SupervisorJob()
    override val coroutineContext get() = Dispatchers.Main + job
    var active = false

    /** Shows the slide at [index] of the widget's teasers. */
    abstract fun showTeaser(index: Int)
}

/** Turns [view]'s slides, one every [INTERVAL_MS], from the first again after the last, while the view is active. */
class TeaserRotation(
    private val settings: TeaserWidgetSettings,
    private val view: TeaserWidgetView,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var index = 0
        while (scope.isActive) {
            delay(INTERVAL_MS)
            if (!view.active) continue
            index = (index + 1) % settings.teasers.size
            view.showTeaser(index)
        }
    }

    companion object {
        const val INTERVAL_MS = 5000L
    }
}
