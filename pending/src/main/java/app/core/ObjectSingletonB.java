/*
 * Holds one eagerly created shared instance of this Base subclass.
 */
package app.core;

import base.Base;

public final class ObjectSingletonB extends Base {
    public static final ObjectSingletonB instance = new ObjectSingletonB();
}
