package io.buffer;

import io.buffer.m_2;

public abstract class Base64Tables {
    public static final byte[] BASE64_ALPHABET;

    static {
        byte[] alphabet;
        // Touches m_2 so that it is initialized first.
        m_2 byteString = m_2.M;
        // Each 6-bit value 0-63 maps to one character here; 62 is '+' and 63 is '/'.
        alphabet = cw.e_2.i("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").e;
        BASE64_ALPHABET = alphabet;
        cw.e_2.i("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
