package app.launcher

import javax.net.ssl.SSLSocket

import org.bouncycastle.jsse.BCSSLSocket

internal class BouncyCastleAlpnProvider :
    AlpnProvider {
    override fun isSupported(socket: SSLSocket): Boolean {
        return socket is BCSSLSocket
    }

    override fun configureApplicationProtocols(
        socket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        // Sockets that are not Bouncy Castle sockets are left untouched, with no error.
        if (isSupported(socket)) {
            socket as BCSSLSocket
            // The parameters object is read, given the protocol names, and then set back on the
            // socket.
            val sslParameters = socket.parameters
            val names = ProtocolMapper.toNames(protocols)
            sslParameters.applicationProtocols = names.toTypedArray()
            socket.parameters = sslParameters
        }
    }

    override fun getApplicationProtocol2(socket: SSLSocket): String? {
        // The cast throws for a socket that is not a Bouncy Castle socket. An empty protocol
        // string is reported as null.
        val applicationProtocol = (socket as BCSSLSocket).applicationProtocol
        if (applicationProtocol != null && applicationProtocol.hashCode() == 0 && applicationProtocol == "") {
            return null
        } else {
            return applicationProtocol
        }
    }

    override val isAvailable: Boolean
        get() = JsseSupport.enabled

    companion object {
        @JvmField
        val FACTORY: AlpnSupport.Factory = object : AlpnSupport.Factory {
            override fun create(socket: SSLSocket): AlpnProvider? {
                // Creates a provider without checking the socket, so callers check isSupported
                // first.
                return BouncyCastleAlpnProvider()
            }

            override fun isSupported(socket: SSLSocket): Boolean {
                return JsseSupport.enabled && socket is BCSSLSocket
            }
        }
    }
}
