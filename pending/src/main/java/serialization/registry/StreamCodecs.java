package serialization.registry;

import dr.p_2;

public abstract class StreamCodecs {
    /**
     * Single shared stream codec, created when this class first initializes.
     */
    public static final p_2 STREAM_CODEC = new p_2();
}
