/*
 * Builds a table sized to the count of Kind constants: slots 13, 15 and 16 get labels 1, 2 and 3,
 * and all others stay 0.
 */
package app.core;

import enums.Kind;
import types.KindValue;

public abstract class EnumSwitchMap {
    public static final int[] $SwitchMap$enums$Kind;

    static {
        int[] is = new int[Kind.values().length];
        // Ordinals are fixed indices into the enum's values
        try {
            // If reading Kind.ENTRY throws NoSuchFieldError, the catch skips the assignment and
            // that slot stays 0.
            KindValue value = Kind.ENTRY;
            is[13] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            KindValue value = Kind.ENTRY;
            is[15] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            KindValue value = Kind.ENTRY;
            is[16] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$enums$Kind = is;
    }
}
