/*
 * Holds one zero-argument action that is fixed at construction.
 */
package app.setup;

import kotlin.jvm.functions.Function0;

public final class ActionHolder {
    public final Function0 action;

    public ActionHolder(Function0 action) {
        this.action = action;
    }
}
