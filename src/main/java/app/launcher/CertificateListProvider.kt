/*
 * Supplies a hostname's certificates as X509Certificate objects, passing them through the
 * component's certificateFilter when one is set and leaving them unchanged otherwise; the cast
 * throws if a non-X509 certificate remains.
 */
package app.launcher

import java.security.cert.Certificate
import java.security.cert.X509Certificate

class CertificateListProvider(private val source: AppComponent, private val certificates: List<Certificate>, private val hostname: String) : () -> List<X509Certificate> {
    override fun invoke(): List<X509Certificate> {
        val certificateFilter = source.certificateFilter
        return (certificateFilter?.clean(certificates, hostname) ?: certificates).map { it as X509Certificate }
    }
}
