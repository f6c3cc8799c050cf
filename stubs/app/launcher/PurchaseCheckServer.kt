// Stand-in for the purchase-check (licence) server at the code's check-sku address: a small HTTP
// server on this machine (the purchase_check_host setting names it) that reads each request and
// always refuses it with 403. BillingRepository sends the check here instead of the real address.
package app.launcher

import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

class PurchaseCheckServer private constructor(@JvmField val host: String) {
    private val socket = ServerSocket(0, 16, InetAddress.getByName(host))
    @JvmField
    val port = socket.localPort

    init {
        thread(isDaemon = true, name = "purchase-check") {
            while (true) {
                socket.accept().use { client ->
                    val input = client.getInputStream().bufferedReader()
                    input.readLine() ?: return@use
                    var length = 0
                    while (true) {
                        val line = input.readLine() ?: break
                        if (line.isEmpty()) break
                        if (line.startsWith("Content-Length:", ignoreCase = true)) {
                            length = line.substringAfter(':').trim().toInt()
                        }
                    }
                    // The body is read whole, then refused.
                    var left = length
                    val body = CharArray(1024)
                    while (left > 0) {
                        val n = input.read(body, 0, minOf(left, body.size))
                        if (n < 0) break
                        left -= n
                    }
                    val answer = "{\"valid\":false}"
                    client.getOutputStream().write(("HTTP/1.1 403 Forbidden\r\nContent-Type: application/json\r\n" +
                        "Content-Length: ${answer.length}\r\nConnection: close\r\n\r\n$answer").toByteArray())
                }
            }
        }
    }

    companion object {
        private var running: PurchaseCheckServer? = null

        /** The server on [host], started on a free port the first time. */
        @JvmStatic
        @Synchronized
        fun start(host: String): PurchaseCheckServer =
            running?.takeIf { it.host == host } ?: PurchaseCheckServer(host).also { running = it }
    }
}
