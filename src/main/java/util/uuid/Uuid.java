/*
 * Represents a 128-bit UUID as two longs and formats it as 36 hex-and-hyphen characters. Equality
 * and hashing use both halves. Instances are immutable once built.
 */
package util.uuid;

import java.io.Serializable;

import kotlin.text.StringsKt;
import kotlin.uuid.UuidKt;

public final class Uuid implements Serializable {

    public static final Uuid NIL;

    public static final kotlin.uuid.Uuid.Companion SERIALIZER;
    public final long leastSignificantBits;
    public final long mostSignificantBits;

    static {
        SERIALIZER = kotlin.uuid.Uuid.Companion;
        NIL = new Uuid(0L, 0L);
    }

    /**
     * Accepts any pair of longs without checking version or variant bits.
     */
    public Uuid(long mostSignificantBits, long leastSignificantBits) {
        this.mostSignificantBits = mostSignificantBits;
        this.leastSignificantBits = leastSignificantBits;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // A null argument fails this test, so equals(null) returns false.
        if (!(other instanceof Uuid)) {
            return false;
        }
        Uuid uuid = (Uuid) other;
        return this.mostSignificantBits == uuid.mostSignificantBits && this.leastSignificantBits == uuid.leastSignificantBits;
    }

    public int hashCode() {
        // Folds 128 bits into 32 by XOR-ing the two halves, then XOR-ing that value's low and high
        // 32 bits. For example, msb 1 and lsb 3 give j = 2 and a hash of 2.
        long j = this.mostSignificantBits ^ this.leastSignificantBits;
        return ((int) j) ^ ((int) (j >> 32));
    }

    // Formats as hex groups of 8-4-4-4-12 characters separated by '-'.
    public String toString() {
        // Fills the 36 slots from the right, writing hex groups and placing hyphens between them.
        byte[] bytes = new byte[36];
        long j = this.leastSignificantBits;
        // The low 48 bits of the low half become the last 12 hex characters, at positions 24 to
        // 35.
        UuidKt.formatBytesInto(j, bytes, 24, 2, 8);
        // 45 is ASCII '-'; hyphens sit at 8, 13, 18 and 23.
        bytes[23] = 45;
        // Shifting right by 48 leaves the top 16 bits of the low half, written as 4 hex characters
        // at 19 to 22.
        UuidKt.formatBytesInto(j >>> 48, bytes, 19, 6, 8);
        bytes[18] = 45;
        long j2 = this.mostSignificantBits;
        // The low 16 bits of the high half become positions 14 to 17.
        UuidKt.formatBytesInto(j2, bytes, 14, 6, 8);
        bytes[13] = 45;
        // Bits 16 to 31 of the high half become positions 9 to 12.
        UuidKt.formatBytesInto(j2 >>> 16, bytes, 9, 6, 8);
        bytes[8] = 45;
        // The top 32 bits of the high half become the first 8 characters, at 0 to 7.
        UuidKt.formatBytesInto(j2 >>> 32, bytes, 0, 4, 8);
        // Every byte is an ASCII hex digit or hyphen, so the decode yields exactly 36 characters.
        return StringsKt.decodeToString(bytes);
    }
}
