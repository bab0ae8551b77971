package app.channel

import android.view.View
import app.di2.ResultMapper

/** The attachment options shown: no expand button; as wide as its buttons, 36 dp each with 8 dp between. */
object ExpandedState : ExpandableLayoutState(View.GONE, View.VISIBLE, ResultMapper(14), 0)

/** The attachment options folded behind the expand button, 40 dp wide. */
object CollapsedState : ExpandableLayoutState(View.VISIBLE, View.GONE, ResultMapper(13), 0)
