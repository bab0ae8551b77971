package app.channel

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import app.di2.ResultMapper

/** The attachment options shown: no expand button; as wide as its buttons, 36 dp each with 8 dp between. */
object ExpandedState : ExpandableLayoutState(View.GONE, View.VISIBLE, ResultMapper(14), 0) {
    @JvmField val CREATOR: Parcelable.Creator<ExpandableLayoutState> = StateCreator(this)
}

/** The attachment options folded behind the expand button, 40 dp wide. */
object CollapsedState : ExpandableLayoutState(View.VISIBLE, View.GONE, ResultMapper(13), 0) {
    @JvmField val CREATOR: Parcelable.Creator<ExpandableLayoutState> = StateCreator(this)
}

/** Reads a saved options state (a chat brought back after its process ended) as the one [state] object it was. */
private class StateCreator(val state: ExpandableLayoutState) : Parcelable.Creator<ExpandableLayoutState> {
    override fun createFromParcel(source: Parcel) = state.also { source.readInt() }
    override fun newArray(size: Int) = arrayOfNulls<ExpandableLayoutState>(size)
}
