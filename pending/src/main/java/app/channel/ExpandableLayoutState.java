package app.channel;

import android.os.Parcelable;

import app.di2.LayoutCallback;

/**
 * Target visibilities for the expand button (mainVisibility) and the other buttons
 * (buttonVisibility), applied by ExpandableLayoutAnimationListener.
 */
public abstract class ExpandableLayoutState implements Parcelable {
    public final int mainVisibility;
    public final int buttonVisibility;
    public final os.k_2 data;
    public final int flags;

    public ExpandableLayoutState(int i, int i2, LayoutCallback layoutCallback, int i3) {
        this.mainVisibility = i;
        this.buttonVisibility = i2;
        this.data = layoutCallback;
        this.flags = i3;
    }
}
