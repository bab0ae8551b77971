package app.ui.click;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * One listener for several views' buttons (kinds 1 to 3: the chat's attach buttons). Every branch,
 * including default for any value other than 0 to 5, invokes action exactly once.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final Function0<?> action;

    public ActionClickListener(int kind, Function0<?> action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                action.invoke();
                break;
            case 1: {
                action.invoke();
                break;
            }
            case 2: {
                action.invoke();
                break;
            }
            case 3: {
                action.invoke();
                break;
            }
            case 4:
                action.invoke();
                break;
            case 5: {
                action.invoke();
                break;
            }
            default: {
                action.invoke();
                break;
            }
        }
    }
}
