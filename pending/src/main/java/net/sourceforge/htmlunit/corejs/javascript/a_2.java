/*
 * Turns a reflected constructor or method into a function object. The member is wrapped in q_2,
 * and its parameter list is checked for one of two fixed four-argument variadic shapes or is
 * tagged one type at a time through b0. An unsupported shape or type ends construction with an
 * exception. w0 holds the parameter count or a negative variadic marker, and V and X report it as
 * the arity. Because v0 is transient, readObject rebuilds it after deserialization. The static
 * helpers a0 and Z list the usable methods of a class and pick out the only one with a given name.
 */
package net.sourceforge.htmlunit.corejs.javascript;

import java.lang.reflect.Constructor;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import sv.b0_2;
import sv.c_2;
import sv.q_2;
import sv.v_2;
import sv.x_2;

public class a_2 extends sv.a_2
{
    private static final long serialVersionUID = -5332312783643935019L;

    public a_2(String name, Member member, x_2 scope) {
        if (member instanceof Constructor) {
            this.t0 = new q_2((Constructor)member);
            // Constructors always count as x0 true, while for a method the value comes from
            // q_2.b(). Both variadic shapes below require x0.
            this.x0 = true;
        } else {
            this.t0 = new q_2((Method)member);
            this.x0 = this.t0.b();
        }
        this.t0.e.getName();
        this.u0 = name;
        Class<?>[] type = this.t0.I;
        int length = type.length;
        int parmsLength;
        // Four parameters with an array at index 1 or 2 select a variadic shape in place of
        // per-parameter tags. Every position must then match an exact type, and w0 becomes -2 for
        // an array at index 1 or -1 for an array at index 2.
        if (length == 4 && (type[1].isArray() || type[2].isArray())) {
            if (type[1].isArray()) {
                if (!this.x0 ||
                        type[0] != v_2.g ||
                        type[1].getComponentType() != v_2.e ||
                        type[2] != v_2.h ||
                        type[3] != Boolean.TYPE)
                {
                    Object[] args = c_2.e;
                    v_2.c();
                    throw null;
                }
                parmsLength = -2;
            } else {
                if (!this.x0 ||
                        type[0] != v_2.g ||
                        type[1] != v_2.j ||
                        type[2].getComponentType() != v_2.e ||
                        type[3] != v_2.h)
                {
                    Object[] args = c_2.e;
                    v_2.c();
                    throw null;
                }
                parmsLength = -1;
            }
        } else {
            // Any other list must give a nonzero b0 tag for every parameter, stored by position in
            // v0. A member with no parameters leaves v0 null.
            parmsLength = length;
            if (length > 0) {
                this.v0 = new byte[length];
                for (int i = 0; i != length; ++i) {
                    int tag = b0(type[i]);
                    if (tag == 0) {
                        type[i].getName();
                        Object[] args = c_2.e;
                        v_2.c();
                        throw null;
                    }
                    this.v0[i] = (byte)tag;
                }
            }
        }
        this.w0 = parmsLength;
        Member target = this.t0.e;
        // For a method, a non-void return type is only passed through b0. For a constructor, the
        // declaring class must be assignable to v_2.j, or construction throws.
        if (target instanceof Method) {
            Method method = (Method)target;
            Class<?> rtnType = method.getReturnType();
            if (rtnType != Void.TYPE) {
                b0(rtnType);
            }
        } else {
            Class<?> ctorType = target.getDeclaringClass();
            if (!v_2.j.isAssignableFrom(ctorType)) {
                ctorType.getName();
                Object[] args = c_2.e;
                v_2.c();
                throw null;
            }
        }

        Class<?> booleanClass = v_2.a;
        // The scope is stored in the inherited I, and e is derived from it through b0_2.x.
        I = scope;
        this.e = b0_2.x(scope);
    }

    /**
     * Returns the methods of clazz that pass a filter, packed in their original order. Normally
     * these are the declared methods that are public. Once a SecurityException has set y0, the
     * public methods are used instead, and only those declared directly by clazz are kept.
     */
    public static Method[] a0(Class<?> clazz) {
        Method[] methods = null;
        // y0 is static and is never reset, so one failure switches every later call, for any
        // class, to getMethods.
        if (!y0) {
            try {
                methods = clazz.getDeclaredMethods();
            } catch (SecurityException e) {
                y0 = true;
            }
        }

        if (methods == null) {
            // declared methods are not accessible, fall back to the public ones
            methods = clazz.getMethods();
        }

        // The first pass nulls out rejected entries and counts the rest, so the second pass can
        // fill an array of exactly that size.
        int length = 0;
        for (int i = 0; i < methods.length; i++) {
            if (y0 ?
                    methods[i].getDeclaringClass() != clazz :
                    !Modifier.isPublic(methods[i].getModifiers()))
            {
                methods[i] = null;
            } else {
                ++length;
            }
        }
        Method[] simpleMethods = new Method[length];
        int j = 0;
        for (int i = 0; i < methods.length; ++i) {
            Method method = methods[i];
            if (method != null) {
                simpleMethods[j++] = method;
            }
        }

        return simpleMethods;
    }

    /**
     * Returns the only method called name and skips null entries. It returns null when nothing
     * matches. A second match throws instead of choosing one, so ["run", "stop", "run"] fails for
     * "run".
     */
    public static Method Z(Method[] methods, String name) {
        Method result = null;
        for (int i = 0, N = methods.length; i != N; ++i) {
            Method method = methods[i];
            if (method == null || !name.equals(method.getName())) {
                continue;
            }
            if (result == null) {
                result = method;
            } else {
                method.getDeclaringClass().getName();
                Object[] args = c_2.e;
                v_2.c();
                throw null;
            }
        }
        return result;
    }

    private void readObject(java.io.ObjectInputStream in)
            throws java.io.IOException, java.lang.ClassNotFoundException
    {
        // Default deserialization leaves the transient v0 null, so it is rebuilt from the q_2
        // parameter types. When w0 is 0 or a negative variadic marker, v0 stays null, as it does
        // after construction.
        in.defaultReadObject();
        q_2 memberBox = this.t0;
        int length = this.w0;
        if (length > 0) {
            Class<?>[] type = memberBox.I;
            this.v0 = new byte[length];
            for (int i = 0; i != length; ++i) {
                this.v0[i] = (byte)b0(type[i]);
            }
        }
        Member member = memberBox.e;
        if (member instanceof Method) {
            Method method = (Method)member;
            Class<?> rtnType = method.getReturnType();
            if (rtnType != Void.TYPE) {
                b0(rtnType);
            }
        }
    }

    @Override
    public final int V() {
        // Both variadic markers report an arity of 1, and anything else reports the parameter
        // count, so w0 = 3 gives 3 and w0 = -2 gives 1.
        int parmsLength = this.w0;
        return parmsLength < 0 ? 1 : parmsLength;
    }


    @Override
    public final int X() {
        return V();
    }

    // type tag of a parameter or return type; 0 means the type is not supported
    public static int b0(Class<?> type) {
        // The checks run in order, and each primitive shares a tag with the class tested beside
        // it: int with v_2.c gives 2, boolean with v_2.a gives 3, and double with v_2.b gives 4.
        if (type == v_2.f) {
            return 1;
        } else if (type == v_2.c || type == Integer.TYPE) {
            return 2;
        } else if (type == v_2.a || type == Boolean.TYPE) {
            return 3;
        } else if (type == v_2.b || type == Double.TYPE) {
            return 4;
        } else if (v_2.j.isAssignableFrom(type)) {
            return 5;
        } else if (type == v_2.e) {
            return 6;
        } else {
            return 0;
        }
    }

    @Override
    public String W() {
        // A null name yields an empty string rather than null.
        String rtn = this.u0;
        return rtn == null ? "" : rtn;
    }


    public final String u0;
    public final q_2 t0;
    /**
     * The parameter count, or -1 or -2 for the two variadic shapes.
     */
    public final int w0;
    /**
     * One b0 tag per parameter. It is null for variadic or parameterless members.
     */
    public transient byte[] v0;
    public final boolean x0;

    /**
     * Shared by all instances. Once a0 catches a SecurityException, this stays true.
     */
    public static boolean y0;
}
