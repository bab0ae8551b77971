// Stand-in for the STOMP client library (ua.naiksoftware.stomp), which no registry here serves: only the members this app calls.
package ua.naiksoftware.stomp.dto;

import java.util.ArrayList;
import java.util.List;

/** A STOMP 1.2 frame: command, headers and body, written and read NUL-terminated. */
public class StompMessage {
    private final String stompCommand;
    private final List<StompHeader> stompHeaders;
    private final String payload;

    public StompMessage(String stompCommand, List<StompHeader> stompHeaders, String payload) {
        this.stompCommand = stompCommand;
        this.stompHeaders = stompHeaders != null ? stompHeaders : new ArrayList<>();
        this.payload = payload;
    }

    public String getStompCommand() {
        return stompCommand;
    }

    public String getPayload() {
        return payload;
    }

    /** The value of the first header named key (STOMP 1.2: a repeated header's first value counts), or null. */
    public String findHeader(String key) {
        for (StompHeader header : stompHeaders) {
            if (header.getKey().equals(key)) return header.getValue();
        }
        return null;
    }

    /** The frame as sent: header values are escaped except in CONNECT frames. */
    public String compile() {
        boolean escape = !"CONNECT".equals(stompCommand);
        StringBuilder frame = new StringBuilder(stompCommand).append('\n');
        for (StompHeader header : stompHeaders) {
            frame.append(escape ? escape(header.getKey()) : header.getKey()).append(':')
                    .append(escape ? escape(header.getValue()) : header.getValue()).append('\n');
        }
        frame.append('\n');
        if (payload != null) frame.append(payload);
        return frame.append('\u0000').toString();
    }

    /** Reads one frame; returns null for a heart-beat (an end of line alone). */
    public static StompMessage parse(String data) {
        int start = 0;
        while (start < data.length() && (data.charAt(start) == '\n' || data.charAt(start) == '\r')) start++;
        if (start == data.length() || data.charAt(start) == '\u0000') return null;
        int end = data.indexOf('\u0000', start);
        String frame = end < 0 ? data.substring(start) : data.substring(start, end);
        int headEnd = frame.indexOf("\n\n");
        int bodyStart = headEnd + 2;
        int crlf = frame.indexOf("\r\n\r\n");
        if (crlf >= 0 && (headEnd < 0 || crlf < headEnd)) {
            headEnd = crlf;
            bodyStart = crlf + 4;
        }
        if (headEnd < 0) {
            headEnd = frame.length();
            bodyStart = frame.length();
        }
        String[] lines = frame.substring(0, headEnd).split("\r?\n");
        String command = lines[0];
        boolean unescape = !"CONNECTED".equals(command);
        List<StompHeader> headers = new ArrayList<>();
        for (int i = 1; i < lines.length; i++) {
            int colon = lines[i].indexOf(':');
            if (colon < 0) continue;
            String key = lines[i].substring(0, colon);
            String value = lines[i].substring(colon + 1);
            headers.add(unescape ? new StompHeader(unescape(key), unescape(value)) : new StompHeader(key, value));
        }
        String body = frame.substring(Math.min(bodyStart, frame.length()));
        return new StompMessage(command, headers, body);
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                out.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next == 'c' ? ':' : next);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
