package serialization.registry;

import dr.o_2;

public abstract class CoreDecoders {
    /**
     * Single shared decoder, created when this class first initializes.
     */
    public static final o_2 CORE_DECODER = new o_2();
}
