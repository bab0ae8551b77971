/*
 * Checks Uuid's text form: lower-case hex of the high half then the low half, grouped 8-4-4-4-12,
 * keeping leading zeros.
 */
package util.uuid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UuidTest {
    @Test
    public void toStringIsHexGroupsEightFourFourFourTwelve() {
        Uuid uuid = new Uuid(0x0123456789abcdefL, 0xfedcba9876543210L);
        assertEquals("01234567-89ab-cdef-fedc-ba9876543210", uuid.toString());
    }

    @Test
    public void secureRandomUuidIsVersion4WithRfcVariant() {
        Uuid uuid = UuidFactory.secureRandomUuid();
        // Version 4 sits in bits 12 to 15 of the high half; the variant is binary 10 in the top
        // two bits of the low half.
        assertEquals(4, (int) ((uuid.mostSignificantBits >>> 12) & 0xf));
        assertEquals(2, (int) (uuid.leastSignificantBits >>> 62));
    }
}
