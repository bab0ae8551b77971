package serialization.registry;

public abstract class CoreEncoders {
    /**
     * Single shared encoder, created when this class first initializes.
     */
    public static final dr.e_2 CORE_ENCODER = new dr.e_2();
}
