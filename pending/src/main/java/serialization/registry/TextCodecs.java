package serialization.registry;

import dr.x_2;

public abstract class TextCodecs {
    /**
     * Single shared text codec, created when this class first initializes.
     */
    public static final x_2 TEXT_CODEC = new x_2();
}
