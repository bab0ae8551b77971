/*
 * Wraps one zero-argument callback and runs it on invoke, with a result chosen by caseIndex. Most
 * cases run the callback and return Unit.INSTANCE. Three cases return the callback's own value
 * instead, and any caseIndex outside 0 to 20 turns the callback's String result into an okio Path.
 */
package app.events.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import okio.Path;

import com.quaranix.messenger.android.views.ChatBoxView;

public final class DelegatingAction implements Function0 {
    /**
     * Values 0 to 20 each have their own case. Anything else, negative values included, takes the
     * Path branch.
     */
    public final int caseIndex;
    /**
     * May be null only when caseIndex is 1. Every other case calls it directly, so a null callback
     * there throws NullPointerException.
     */
    public final Function0 callback;

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (caseIndex) {
            case 0:
                this.callback.invoke();
                return unit;
            case 1:
                Function0 action0 = this.callback;
                // Case 1 tolerates a null callback and just returns Unit.
                if (action0 == null) {
                    return unit;
                }
                action0.invoke();
                return unit;
            case 2:
                this.callback.invoke();
                return unit;
            case 3:
                this.callback.invoke();
                return unit;
            case 4:
                this.callback.invoke();
                return unit;
            case 5:
                // Cases 5, 9 and 10 return the callback's own result instead of Unit.
                return this.callback.invoke();
            case 6:
                this.callback.invoke();
                return unit;
            case 7:
                this.callback.invoke();
                return unit;
            case 8:
                this.callback.invoke();
                return unit;
            case 9:
                return this.callback.invoke();
            case 10:
                return this.callback.invoke();
            case 11:
                this.callback.invoke();
                return unit;
            case 12:
                this.callback.invoke();
                return unit;
            case 13:
                this.callback.invoke();
                return unit;
            case 14:
                int i = ChatBoxView.DEFAULT_VALUE;
                this.callback.invoke();
                return unit;
            case 15:
                int i2 = ChatBoxView.DEFAULT_VALUE;
                this.callback.invoke();
                return unit;
            case 16:
                int i3 = ChatBoxView.DEFAULT_VALUE;
                this.callback.invoke();
                return unit;
            case 17:
                this.callback.invoke();
                return unit;
            case 18:
                this.callback.invoke();
                return unit;
            case 19:
                this.callback.invoke();
                return unit;
            case 20:
                this.callback.invoke();
                return unit;
            // For example, caseIndex 21 with a callback returning "a/b" yields Path.get("a/b",
            // false), which okio parses without normalizing the text.
            default:
                String str = Path.DIRECTORY_SEPARATOR;
                // Any other caseIndex casts the callback result to String, so the callback must
                // return a String or null. That value is passed to Path.get with false, and its
                // result is returned.
                return Path.get((String) this.callback.invoke(), false);
        }
    }

    /**
     * caseIndex is the first parameter. Nothing is checked here, so a wrong index or a null
     * callback only shows up when invoke runs.
     */
    public DelegatingAction(int i, Function0 action0) {
        this.caseIndex = i;
        this.callback = action0;
    }
}
