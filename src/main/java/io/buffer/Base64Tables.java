/*
 * Builds the standard Base64 alphabet as UTF-8 bytes once, at class initialization, and shares it
 * as a static array.
 */
package io.buffer;

import okio.ByteString;

public abstract class Base64Tables {
    public static final byte[] BASE64_ALPHABET;

    static {
        byte[] alphabet;
        // Touches ByteString so that it is initialized first.
        ByteString byteString = ByteString.EMPTY;
        // Index i of the 64-byte result holds the character for 6-bit value i; for example, 0
        // gives 'A', 26 gives 'a' and 63 gives '/'.
        alphabet = ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").toByteArray();
        BASE64_ALPHABET = alphabet;
        ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
