// Stand-in for the STOMP client library (ua.naiksoftware.stomp), which no registry here serves: only the members this app calls.
package ua.naiksoftware.stomp.dto;

/** One STOMP frame header. */
public class StompHeader {
    private final String key;
    private final String value;

    public StompHeader(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
