/*
 * Unchecked exception that carries only a message, which it passes unchanged to RhinoException.
 */
package net.sourceforge.htmlunit.corejs.javascript;

public class EvaluatorException extends RhinoException {
    private static final long serialVersionUID = -8743165779676009808L;

    public EvaluatorException(String message) {
        super(message);
    }
}
