/*
 * Forwards a long click on any view to the target ClickableView's performLongClick and returns its
 * result as the consumed flag.
 */
package app.setup;

import android.view.View;

public final class LongClickDelegate implements View.OnLongClickListener {
    public final ClickableView target;

    public LongClickDelegate(ClickableView clickableView) {
        this.target = clickableView;
    }

    @Override
    public final boolean onLongClick(View view) {
        return this.target.performLongClick();
    }
}
