/*
 * ValueListener that passes every received value to one Function1 given at construction. The int
 * stored with it selects a switch branch, but each branch, the default included, makes the same
 * single call. As a result the listener behaves the same for any int.
 */
package app.main.routing;

import kotlin.jvm.functions.Function1;
import listeners.ValueListener;

public final class EventHandler implements ValueListener {
    /**
     * Branch selector from the constructor. Any int is accepted, and values below 0 or above 23
     * land in the default branch.
     */
    public final int $capacity;
    /**
     * Callback that receives each value. Its return value is dropped.
     */
    public final Function1 $lambdaArg;

    public EventHandler(int i, Function1 function1) {
        this.$capacity = i;
        this.$lambdaArg = function1;
    }

    @Override
    public final void onValue(Object p0) {
        // The function is read once up front, so every branch calls the same one.
        Function1 function1 = this.$lambdaArg;
        // Example: 5 runs case 5 and 42 runs default, and both invoke function1 with p0 exactly
        // once. A null p0 is passed on unchanged.
        switch (this.$capacity) {
            case 0:
                function1.invoke(p0);
                 break;
            case 1:
                function1.invoke(p0);
                 break;
            case 2:
                function1.invoke(p0);
                 break;
            case 3:
                function1.invoke(p0);
                 break;
            case 4:
                function1.invoke(p0);
                 break;
            case 5:
                function1.invoke(p0);
                 break;
            case 6:
                function1.invoke(p0);
                 break;
            case 7:
                function1.invoke(p0);
                 break;
            case 8:
                function1.invoke(p0);
                 break;
            case 9:
                function1.invoke(p0);
                 break;
            case 10:
                function1.invoke(p0);
                 break;
            case 11:
                function1.invoke(p0);
                 break;
            case 12:
                function1.invoke(p0);
                 break;
            case 13:
                function1.invoke(p0);
                 break;
            case 14:
                function1.invoke(p0);
                 break;
            case 15:
                function1.invoke(p0);
                 break;
            case 16:
                function1.invoke(p0);
                 break;
            case 17:
                function1.invoke(p0);
                 break;
            case 18:
            // 18 and 19 share a branch, just as 24 through 28 share the default.
            case 19:
                function1.invoke(p0);
                 break;
            case 20:
                function1.invoke(p0);
                 break;
            case 21:
                function1.invoke(p0);
                 break;
            case 22:
                function1.invoke(p0);
                 break;
            case 23:
                function1.invoke(p0);
                 break;
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            default:
                function1.invoke(p0);
                 break;
        }
    }
}
