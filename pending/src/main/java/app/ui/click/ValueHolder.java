/*
 * A mutable holder whose one ClickDelegate field callers read and write.
 */
package app.ui.click;

import hl.ClickDelegate;

public final class ValueHolder implements Holder {
    public ClickDelegate value;
}
