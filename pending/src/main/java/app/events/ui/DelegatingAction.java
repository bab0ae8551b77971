package app.events.ui;

import as.t0_2;

import com.quaranix.messenger.android.views.ChatBoxView;

/**
 * Invokes callback for every caseIndex; only the return value differs by case.
 */
public final class DelegatingAction implements os.a_2 {
    public final int caseIndex;
    public final os.a_2 callback;

    @Override
    public final Object invoke() {
        t0_2 unit = t0_2.a;
        switch (caseIndex) {
            case 0:
                // Every case except 1 invokes callback without a null check, so a null callback
                // throws NullPointerException there.
                this.callback.invoke();
                return unit;
            case 1:
                os.a_2 action0 = this.callback;
                // Case 1 tolerates a null callback and just returns t0_2.a.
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
                // Cases 5, 9 and 10 return the callback's own result instead of t0_2.a.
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
            default:
                String str = lw.a0_2.I;
                // Any other caseIndex casts the callback result to String, so the callback must
                // return a String or null. That value is passed to dw.a_2.e with false, and its
                // result is returned.
                return dw.a_2.e((String) this.callback.invoke(), false);
        }
    }

    public DelegatingAction(int i, os.a_2 action0) {
        this.caseIndex = i;
        this.callback = action0;
    }
}
