/*
 * Picks one X509 certificate, given a root CA certificate.
 */
package unnamed;

import java.security.cert.X509Certificate;

public interface CertificateSelector
{
    X509Certificate select(X509Certificate rootCa);
}
