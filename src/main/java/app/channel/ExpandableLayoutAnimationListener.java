/*
 * Keeps an expandable button layout's visibilities in step with an animation toward a target
 * state. Kind 0 pairs ExpandableImageButtonLayout with ExpandableLayoutState, and any other kind
 * pairs ExpandableImageButtonLayout2 with ExpandableLayoutState2; layout and state must be of the
 * pair's classes or the casts throw. At start the expand button and every option button take the
 * target visibilities; at end the layout's current animation is cleared, the target becomes its
 * current state, and the same visibilities are set again.
 */
package app.channel;

import android.os.Parcelable;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;

import com.quaranix.messenger.android.feature.channel.ExpandableImageButtonLayout;
import com.quaranix.messenger.android.feature.channel.ExpandableImageButtonLayout2;

import java.util.Iterator;

public final class ExpandableLayoutAnimationListener implements Animation.AnimationListener {
    public final int kind;
    public final ViewGroup layout;
    public final Parcelable state;

    public ExpandableLayoutAnimationListener(ViewGroup viewGroup, Parcelable parcelable, int i) {
        this.kind = i;
        this.layout = viewGroup;
        this.state = parcelable;
    }

    /**
     * With mainVisibility 8 and buttonVisibility 0, the expand button ends hidden and every option
     * button shown.
     */
    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        int i = this.kind;
        Parcelable parcelable = this.state;
        ViewGroup viewGroup = this.layout;
        switch (i) {
            case 0:
                ExpandableImageButtonLayout expandableImageButtonLayout = (ExpandableImageButtonLayout) viewGroup;
                ExpandableLayoutState expandableLayoutState = (ExpandableLayoutState) parcelable;
                // The animation is cleared and the state recorded before the views change, so the
                // layout already reports the new state when the buttons update.
                expandableImageButtonLayout.setCurrentAnimation(null);
                expandableImageButtonLayout.setCurrentState(expandableLayoutState);
                // Every button in buttons gets the same visibility; an empty list changes only the
                // expand button.
                Iterator it = expandableImageButtonLayout.buttons.iterator();
                while (it.hasNext()) {
                    ((ImageButton) it.next()).setVisibility(expandableLayoutState.buttonVisibility);
                }
                expandableImageButtonLayout.binding.expandButton.setVisibility(expandableLayoutState.mainVisibility);
                break;
            default:
                ExpandableImageButtonLayout2 expandableImageButtonLayout2 = (ExpandableImageButtonLayout2) viewGroup;
                // Uses fields directly where kind 0 calls setters; the order of steps is the same.
                expandableImageButtonLayout2.currentAnimation = null;
                ExpandableLayoutState2 expandableLayoutState2 = (ExpandableLayoutState2) parcelable;
                expandableImageButtonLayout2.currentState = expandableLayoutState2;
                Iterator it2 = expandableImageButtonLayout2.buttons.iterator();
                while (it2.hasNext()) {
                    ((ImageButton) it2.next()).setVisibility(expandableLayoutState2.buttonVisibility);
                }
                expandableImageButtonLayout2.getBinding().expandButton.setVisibility(expandableLayoutState2.mainVisibility);
                break;
        }
    }

    /**
     * Repeats need no action; only start and end change views.
     */
    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }

    /**
     * Visibility is set before the animation runs, since a view that is gone does not draw its
     * animation.
     */
    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
        int i = this.kind;
        Parcelable parcelable = this.state;
        ViewGroup viewGroup = this.layout;
        switch (i) {
            case 0:
                ExpandableImageButtonLayout expandableImageButtonLayout = (ExpandableImageButtonLayout) viewGroup;
                expandableImageButtonLayout.binding.expandButton.setVisibility(((ExpandableLayoutState) parcelable).mainVisibility);
                Iterator it = expandableImageButtonLayout.buttons.iterator();
                while (it.hasNext()) {
                    ((ImageButton) it.next()).setVisibility(((ExpandableLayoutState) parcelable).buttonVisibility);
                }
                break;
            default:
                ExpandableImageButtonLayout2 expandableImageButtonLayout2 = (ExpandableImageButtonLayout2) viewGroup;
                expandableImageButtonLayout2.getBinding().expandButton.setVisibility(((ExpandableLayoutState2) parcelable).mainVisibility);
                Iterator it2 = expandableImageButtonLayout2.buttons.iterator();
                while (it2.hasNext()) {
                    ((ImageButton) it2.next()).setVisibility(((ExpandableLayoutState2) parcelable).buttonVisibility);
                }
                break;
        }
    }
}
