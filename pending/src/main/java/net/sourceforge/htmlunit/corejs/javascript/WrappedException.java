/*
 * Exception that keeps the throwable it wraps both in L and as its cause. Its message is "Wrapped
 * " followed by that throwable's string form.
 */
package net.sourceforge.htmlunit.corejs.javascript;

import sv.j0_2;

public class WrappedException extends EvaluatorException {
    private static final long serialVersionUID = -1551979216966520648L;

    public WrappedException(Throwable wrapped) {
        super("Wrapped " + wrapped);
        L = wrapped;
        initCause(wrapped);
        int flag = j0_2.a;
        throw null;
    }


    public final Throwable L;
}
