/*
 * Makes a Compose content lambda the root content of an activity. If the first child of the
 * window's content frame is already a ComposeView, that view gets the new content. Otherwise a new
 * ComposeView is created and the activity is registered on the decor view through three
 * getter/setter pairs, but only where each is unset. The new view is then set as content with
 * wrap-content sizing.
 */
package app.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ComposeView;

import d.r_2;

public abstract class ComposeContentSetter
{
    public static final ViewGroup.LayoutParams WrapParams;
    
    static {
        // Both -2 values are ViewGroup.LayoutParams.WRAP_CONTENT, so the view wraps its content in
        // width and height.
        WrapParams = new ViewGroup.LayoutParams(-2, -2);
    }
    
    public static void setComposeContent(final r_2 activity, final l2.c_2 content) {
        final View child = ((ViewGroup)activity.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ComposeView composeView;
        if (child instanceof ComposeView) {
            composeView = (ComposeView)child;
        }
        else {
            composeView = null;
        }
        if (composeView != null) {
            // The parent composition context is reset before content is set, on both the reuse and
            // the create path.
            composeView.setParentCompositionContext(null);
            composeView.setContent(content);
        }
        else {
            final ComposeView composeView2 = new ComposeView(activity, null, 6);
            composeView2.setParentCompositionContext(null);
            composeView2.setContent(content);
            final View decorView = activity.getWindow().getDecorView();
            // Attach the activity as the decor view's owners where none are set yet
            if (xw.e_2.p(decorView) == null) {
                xw.e_2.I(decorView, activity);
            }
            if (iy.c_2.r(decorView) == null) {
                iy.c_2.G(decorView, activity);
            }
            if (zh.a_2.o(decorView) == null) {
                zh.a_2.A(decorView, activity);
            }
            // This runs after the owner checks, so the view is attached to a decor view that
            // already carries them.
            activity.setContentView(composeView2, ComposeContentSetter.WrapParams);
        }
    }
}
