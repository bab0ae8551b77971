/*
 * Shares one SecureRandom, created at class load, reached through the INSTANCE singleton's
 * getInstance.
 */
package util.uuid;

import java.security.SecureRandom;

public final class SecureRandomHolder {
    public static final SecureRandom RANDOM = new SecureRandom();
    public static final SecureRandomHolder INSTANCE = new SecureRandomHolder();

    /**
     * Each call returns the same static RANDOM, whichever holder instance receives it.
     */
    public final SecureRandom getInstance() {
        return RANDOM;
    }
}
