/*
 * Checks that the list's lookups match only ByteString elements, by content. A separately built
 * ByteString with equal bytes is found, while a String, a byte array or null gives false or -1.
 */
package io.buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import okio.ByteString;
import org.junit.Test;

public class ByteStringListTest {
    @Test
    public void onlyByteStringsAreFound() {
        ByteString a = ByteString.encodeUtf8("a");
        ByteString b = ByteString.encodeUtf8("b");
        ByteStringList list = new ByteStringList(new ByteString[] {a, b, a}, new int[0]);

        assertTrue(list.contains(ByteString.encodeUtf8("b")));
        assertEquals(0, list.indexOf(ByteString.encodeUtf8("a")));
        // a sits at both 0 and 2, so indexOf and lastIndexOf give different results for it.
        assertEquals(2, list.lastIndexOf(a));
        assertFalse(list.contains("a"));
        assertFalse(list.contains(null));
        assertEquals(-1, list.indexOf("a"));
        assertEquals(-1, list.lastIndexOf(a.toByteArray()));
    }
}
