/*
 * Abstract pre-draw listener; subclasses must supply onPreDraw and its Boolean result.
 */
package app.sizing;

import android.view.ViewTreeObserver;

public abstract class ViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
}
