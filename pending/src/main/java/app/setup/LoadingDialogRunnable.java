/*
 * Shows or hides a loading indicator held by a LoadingOwner. Kind 0 dismisses the dialog and stops
 * the spinner, and any other kind shows the dialog and starts an endless spin. Both the dialog and
 * the spinner are read from the owner when run executes, and each one is skipped if it is null.
 */
package app.setup;

import android.app.Dialog;
import android.view.View;
import android.view.animation.RotateAnimation;

import dialogs.DismissibleDialog;

public final class LoadingDialogRunnable implements Runnable {
    public final int kind;
    public final LoadingOwner owner;

    public LoadingDialogRunnable(LoadingOwner loadingOwner, int kind) {
        this.kind = kind;
        this.owner = loadingOwner;
    }

    @Override
    public final void run() {
        int i = this.kind;
        LoadingOwner loadingOwner = this.owner;
        switch (i) {
            case 0: {
                DismissibleDialog dismissibleDialog = loadingOwner.dialog;
                if (dismissibleDialog != null) {
                    dismissibleDialog.dismiss();
                }
                View view = loadingOwner.spinner;
                if (view != null) {
                    // Clearing the animation ends the infinite spin started by the other branch.
                    view.clearAnimation();
                    break;
                }
                break;
            }
            default: {
                Dialog dialog = loadingOwner.dialog;
                if (dialog != null) {
                    dialog.show();
                }
                View view = loadingOwner.spinner;
                if (view != null) {
                    // Type 1 is Animation.RELATIVE_TO_SELF, so with pivots of 0.5 the view turns a
                    // full 360 degrees around its own center.
                    RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
                    rotateAnimation.setDuration(1000L);
                    // -1 is Animation.INFINITE, so each 1000 ms turn repeats until clearAnimation
                    // is called.
                    rotateAnimation.setRepeatCount(-1);
                    view.startAnimation(rotateAnimation);
                    break;
                }
                break;
            }
        }
    }
}
