/*
 * Abstract Parcelable base that holds an expand button visibility, an option button visibility, a
 * one-argument callback and flags; subclasses supply the Parcelable methods.
 */
package app.channel;

import android.os.Parcelable;

import kotlin.jvm.functions.Function1;

public abstract class ExpandableLayoutState2 implements Parcelable {
    public final int mainVisibility;
    public final int buttonVisibility;
    public final kotlin.jvm.functions.Function1 data;
    public final int flags;

    public ExpandableLayoutState2(int i, int i2, Function1 layoutCallback, int i3) {
        this.mainVisibility = i;
        this.buttonVisibility = i2;
        this.data = layoutCallback;
        this.flags = i3;
    }
}
