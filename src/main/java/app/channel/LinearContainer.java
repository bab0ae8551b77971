/*
 * LinearLayout subclass with no added behavior; both constructors pass their arguments straight to
 * LinearLayout.
 */
package app.channel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class LinearContainer extends LinearLayout {
    public LinearContainer(Context context) {
        super(context);
    }

    public LinearContainer(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
