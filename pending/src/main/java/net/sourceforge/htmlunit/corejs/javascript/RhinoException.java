package net.sourceforge.htmlunit.corejs.javascript;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.regex.Pattern;

import sv.c_2;

public abstract class RhinoException extends RuntimeException {
    private static final long serialVersionUID = 1883500631321581169L;

    public RhinoException() {
        c_2.f();
    }

    public RhinoException(String message) {
        super(message);
        c_2.f();
    }

    public String a() {
        return super.getMessage();
    }

    @Override
    public final String getMessage() {
        return a();
    }

    /**
     * When matched against a whole string, this needs a leading _c_ and a trailing underscore plus
     * digits, and it captures what lies between. The capture is greedy, so "_c_a_b_3" captures
     * "a_b".
     */
    public static final Pattern e = Pattern.compile("_c_(.*)_\\d+");

    // stack style: 1 = Rhino, 2 = Mozilla, 4 = V8
    public static int I = 1;

    static {
        String prop = System.getProperty("rhino.stack.style");
        if (prop != null) {
            if ("Rhino".equalsIgnoreCase(prop)) {
                I = 1;
            } else if ("Mozilla".equalsIgnoreCase(prop)) {
                I = 2;
            } else if ("V8".equalsIgnoreCase(prop)) {
                I = 4;
            }
        }
    }

    @Override
    public final void printStackTrace(PrintWriter s) {
        super.printStackTrace(s);
    }

    @Override
    public final void printStackTrace(PrintStream s) {
        super.printStackTrace(s);
    }

}
