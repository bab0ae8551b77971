package app.channel;

import android.os.Parcelable;

import kotlin.jvm.functions.Function1;

/**
 * Target visibilities for the expand button (mainVisibility) and the other buttons
 * (buttonVisibility), applied by ExpandableLayoutAnimationListener.
 */
public abstract class ExpandableLayoutState implements Parcelable {
    public final int mainVisibility;
    public final int buttonVisibility;
    public final kotlin.jvm.functions.Function1 data;
    public final int flags;

    public ExpandableLayoutState(int i, int i2, Function1 layoutCallback, int i3) {
        this.mainVisibility = i;
        this.buttonVisibility = i2;
        this.data = layoutCallback;
        this.flags = i3;
    }

    /** The expand button's visibility in this state. */
    public int getToggleVisibility() {
        return mainVisibility;
    }

    /** The option buttons' visibility in this state. */
    public int getOptionsVisibility() {
        return buttonVisibility;
    }

    /** The animation each option button plays on the way into this state. */
    public int getButtonAnimation() {
        return buttonVisibility == android.view.View.VISIBLE
                ? com.quaranix.winside.engage.android.R.anim.fade_in
                : com.quaranix.winside.engage.android.R.anim.fade_out;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeInt(buttonVisibility);
    }
}
