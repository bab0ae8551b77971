package callbacks

import app.base.BaseBindingFragment

/** A screen opened for a notification's target; DispatchLambda 0 opens the target's news article from it. */
abstract class NotificationTargetFragment(layoutId: Int) : BaseBindingFragment(layoutId)
