/*
 * Holds one eagerly created shared instance of this Base subclass.
 */
package app.core;

import base.Base;

public final class ObjectSingletonA extends Base {
    public static final ObjectSingletonA instance = new ObjectSingletonA();
}
