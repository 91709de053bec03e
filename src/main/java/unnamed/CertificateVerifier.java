/*
 * Checks a certificate list for a tag, returning a list or throwing.
 */
package unnamed;

import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public abstract class CertificateVerifier
{
    public abstract List verify(List cert, String tag) throws SSLPeerUnverifiedException;
}
