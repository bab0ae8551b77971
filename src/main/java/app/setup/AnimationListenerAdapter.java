/*
 * Base animation listener that turns repeat events into a final no-op, so subclasses can handle
 * only start and end.
 */
package app.setup;

import android.view.animation.Animation;

public abstract class AnimationListenerAdapter implements Animation.AnimationListener {
    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
