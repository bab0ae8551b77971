package util.uuid;

import util.uuid.e_2;

public abstract class UuidFactory {
    /**
     * Draws 16 bytes, a full 128 bits, from the shared SecureRandom.
     */
    public static final Uuid secureRandomUuid() {
        byte[] bytes = new byte[16];
        SecureRandomHolder.INSTANCE.getInstance().nextBytes(bytes);
        return e_2.uuidFromRandomBytes(bytes);
    }
}
