/*
 * Holds one eagerly created shared instance of this Base subclass.
 */
package app.core;

import base.Base;

public final class ObjectSingletonZ extends Base {
    public static final ObjectSingletonZ instance = new ObjectSingletonZ();
}
