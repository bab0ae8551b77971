/*
 * Creates a random UUID: it fills 16 bytes from the shared SecureRandom, converts them with
 * Kotlin's uuidFromRandomBytes, then copies both halves into this package's Uuid.
 */
package util.uuid;

import kotlin.uuid.UuidKt;

public abstract class UuidFactory {
    public static final Uuid secureRandomUuid() {
        // 16 bytes is 128 bits, exactly the two longs of the result.
        byte[] bytes = new byte[16];
        SecureRandomHolder.INSTANCE.getInstance().nextBytes(bytes);
        kotlin.uuid.Uuid random = UuidKt.uuidFromRandomBytes(bytes);
        return new Uuid(random.getMostSignificantBits(), random.getLeastSignificantBits());
    }
}
