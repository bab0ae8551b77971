package app.kudos.ui2

import coil.Coil
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosActivity

/**
 * caseIndex picks what invoke builds; the result is typed Any, so callers must cast it.
 */
class CreateKudosSingletonProvider(
    private val activity: CreateKudosActivity,
    private val caseIndex: Int
) : () -> Any {
    override fun invoke(): Any {
        // 0 creates the contact presenter, any other index yields the shared Coil image loader
        when (caseIndex) {
            0 -> return activity.contactPresenterFactory.create(
                activity,
                activity
            )

            else -> return Coil.imageLoader(activity)
        }
    }
}
