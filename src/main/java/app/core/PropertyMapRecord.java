/*
 * Passes a HashMap straight to the JsonMapBase constructor and adds no members.
 */
package app.core;

import java.util.HashMap;

public final class PropertyMapRecord extends JsonMapBase {
    public PropertyMapRecord(HashMap map) {
        super(map);
    }
}
