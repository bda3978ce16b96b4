// Stand-in for the network SDK's strict hostname verifier (no registry serves it): a host passes only
// when the peer's certificate names it, in its subject alternative names or, without those, its
// common name; a wildcard covers one label.
package b.b.b.a.a.a.g;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

public class a_2 implements HostnameVerifier {
    private static final int SAN_DNS = 2;
    private static final int SAN_IP = 7;

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            Certificate[] chain = session.getPeerCertificates();
            if (chain.length == 0 || !(chain[0] instanceof X509Certificate)) {
                return false;
            }
            for (String name : names((X509Certificate) chain[0])) {
                if (matches(host.toLowerCase(Locale.ROOT), name.toLowerCase(Locale.ROOT))) {
                    return true;
                }
            }
            return false;
        } catch (SSLException | CertificateParsingException e) {
            return false;
        }
    }

    private static List<String> names(X509Certificate certificate) throws CertificateParsingException {
        List<String> names = new ArrayList<>();
        Collection<List<?>> alternatives = certificate.getSubjectAlternativeNames();
        if (alternatives != null) {
            for (List<?> entry : alternatives) {
                Object type = entry.get(0);
                if ((type.equals(SAN_DNS) || type.equals(SAN_IP)) && entry.get(1) instanceof String) {
                    names.add((String) entry.get(1));
                }
            }
        }
        if (names.isEmpty()) {
            for (String part : certificate.getSubjectX500Principal().getName().split(",")) {
                if (part.trim().startsWith("CN=")) {
                    names.add(part.trim().substring(3));
                }
            }
        }
        return names;
    }

    private static boolean matches(String host, String name) {
        if (name.startsWith("*.")) {
            int dot = host.indexOf('.');
            return dot > 0 && host.substring(dot).equals(name.substring(1));
        }
        return host.equals(name);
    }
}
