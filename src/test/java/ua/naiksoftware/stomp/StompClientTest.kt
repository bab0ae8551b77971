/*
 * Drives the STOMP client over OkHttp against a one-connection WebSocket server on loopback,
 * checking the exact frames the client writes through a whole session. The server thread answers
 * the handshake, unmasks client frames and queues text payloads for next(), while the test thread
 * pushes server frames with send(). The expected order is: CONNECT first, subscriptions held until
 * CONNECTED, delivery by subscription id, UNSUBSCRIBE on dispose, then DISCONNECT and a closed
 * lifecycle.
 */
package ua.naiksoftware.stomp

import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ua.naiksoftware.stomp.dto.LifecycleEvent
import ua.naiksoftware.stomp.dto.StompHeader
import java.io.DataInputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

class StompClientTest {

    /** A one-connection WebSocket server on loopback: text frames in go to [received]. */
    private class LoopbackServer {
        /**
         * Port 0 lets the system pick a free port, read back through localPort.
         */
        val server = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        val received = LinkedBlockingQueue<String>()
        /**
         * Set by the server thread after the handshake and read by frame() on the test thread,
         * hence volatile.
         */
        @Volatile private var out: OutputStream? = null

        init {
            thread(isDaemon = true) {
                val socket = server.accept()
                val input = DataInputStream(socket.getInputStream())
                val request = generateSequence { readLine(input) }.takeWhile { it.isNotEmpty() }.toList()
                val key = request.first { it.startsWith("Sec-WebSocket-Key:", true) }.substringAfter(':').trim()
                // The client checks this reply: Base64 of the SHA-1 of its key joined with the
                // protocol's fixed GUID.
                val accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray()))
                socket.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\n" +
                    "Connection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n").toByteArray())
                out = socket.getOutputStream()
                while (true) {
                    // The low four bits of the first byte are the opcode: 1 is text, 8 is close.
                    val opcode = input.readUnsignedByte() and 0x0f
                    var length = (input.readUnsignedByte() and 0x7f).toLong()
                    // A length byte of 126 or 127 means a 16-bit or 64-bit length follows.
                    if (length == 126L) length = input.readUnsignedShort().toLong() else if (length == 127L) length = input.readLong()
                    // Client frames are always masked, so four mask bytes are read and XORed over
                    // the payload in turn.
                    val mask = ByteArray(4).also { input.readFully(it) }
                    val payload = ByteArray(length.toInt()).also { input.readFully(it) }
                    for (i in payload.indices) payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte()
                    // A close is answered with a final close frame carrying the same payload; then
                    // the socket closes and the thread ends.
                    if (opcode == 8) { frame(0x88, payload); socket.close(); return@thread }
                    if (opcode == 1) received.put(String(payload))
                }
            }
        }

        private fun readLine(input: DataInputStream): String =
            buildString { while (true) { val c = input.read(); if (c == '\n'.code) break; if (c != '\r'.code) append(c.toChar()) } }

        @Synchronized
        fun frame(head: Int, payload: ByteArray) {
            val stream = out!!
            stream.write(head)
            // Server frames go unmasked; a size of 126 or more is written as 126 followed by two
            // bytes, high byte first.
            if (payload.size < 126) stream.write(payload.size) else { stream.write(126); stream.write(payload.size shr 8); stream.write(payload.size and 0xff) }
            stream.write(payload)
            stream.flush()
        }

        fun send(text: String) = frame(0x81, text.toByteArray())

        /**
         * Waits up to five seconds for the client's next text frame and throws if none comes.
         */
        fun next(): String = received.poll(5, TimeUnit.SECONDS) ?: error("no frame")
    }

    @Test
    fun connectsSubscribesReceivesSendsAndDisconnects() {
        val server = LoopbackServer()
        val client = Stomp.over(Stomp.ConnectionProvider.OKHTTP, "ws://127.0.0.1:${server.server.localPort}/ws", null, OkHttpClient())
            .withClientHeartbeat(10000)
        val lifecycle = client.lifecycle().test()
        client.connect(listOf(StompHeader("X-Auth", "token")))

        val connect = server.next()
        // The first heart-beat value is the client heartbeat of 10000; the 0 asks the server for
        // none. Custom headers follow the standard ones.
        assertEquals("CONNECT\naccept-version:1.1,1.2\nheart-beat:10000,0\nX-Auth:token\n\n\u0000", connect)
        val messages = client.topic("/user/topic/messaging", listOf(StompHeader("selector", "headers.toSubscribe=='a:b'"))).test()
        // Nothing but CONNECT may go out before the server's CONNECTED.
        assertEquals(null, server.received.poll(300, TimeUnit.MILLISECONDS))
        // This reply offers and wants no heartbeats, so under STOMP's negotiation no heartbeat
        // frames should mix with the checked ones.
        server.send("CONNECTED\nversion:1.2\nheart-beat:0,0\n\n\u0000")

        val subscribe = server.next().lines()
        assertEquals("SUBSCRIBE", subscribe[0])
        assertTrue(subscribe.contains("destination:/user/topic/messaging"))
        // The colon in the selector value arrives escaped as \c.
        assertTrue(subscribe.contains("selector:headers.toSubscribe=='a\\cb'"))
        val id = subscribe.first { it.startsWith("id:") }.removePrefix("id:")
        // The message for another subscription is sent first, so it would be the value seen below
        // if the client did not filter by id.
        server.send("MESSAGE\nsubscription:other\ndestination:/x\n\nnot mine\u0000")
        server.send("MESSAGE\nsubscription:$id\ndestination:/user/topic/messaging\n\n{\"a\":1}\u0000")
        messages.awaitCount(1)
        assertEquals(listOf("{\"a\":1}"), messages.values().map { it.payload })

        client.send("/app/echo", "hello").blockingAwait(5, TimeUnit.SECONDS)
        assertEquals("SEND\ndestination:/app/echo\n\nhello\u0000", server.next())
        // Disposing the stream should send UNSUBSCRIBE with the same id that SUBSCRIBE used.
        messages.dispose()
        assertEquals("UNSUBSCRIBE\nid:$id\n\n\u0000", server.next())

        client.disconnect()
        assertEquals("DISCONNECT\n\n\u0000", server.next())
        lifecycle.awaitCount(2)
        assertEquals(listOf(LifecycleEvent.Type.OPENED, LifecycleEvent.Type.CLOSED), lifecycle.values().map { it.type })
    }
}
