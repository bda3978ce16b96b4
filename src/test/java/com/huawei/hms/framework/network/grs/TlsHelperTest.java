/*
 * Runs a real TLS handshake on localhost between a server built from a PKCS12 file in the test
 * resources and a client socket from a_2.b, then checks a_2.a().verify against the resulting
 * session. server starts a one-shot accept thread and returns the listening socket. handshake
 * connects, completes the handshake and closes both the client and the server socket before its
 * caller sees the session. The first test expects the handshake to succeed and the host name to
 * match only "localhost". The second expects the client to fail with an SSLException when the
 * server presents a certificate from a different keystore.
 */
package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.framework.network.grs.e$d.a_2;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

@RunWith(RobolectricTestRunner.class)
public class TlsHelperTest {
    @BeforeClass
    public static void registerBks() {
        // Android has BKS built in; on the JVM it comes from BouncyCastle.
        Security.addProvider(new BouncyCastleProvider());
    }

    /** A TLS server on localhost with the key in the test data, answering one handshake. */
    private static SSLServerSocket server(String keyStore) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = TlsHelperTest.class.getResourceAsStream("/tls/" + keyStore)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        // Port 0 asks the system for any free port; handshake reads the chosen one back through
        // getLocalPort.
        SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0);
        Thread accept = new Thread(() -> {
            try (SSLSocket socket = (SSLSocket) server.accept()) {
                socket.startHandshake();
            } catch (Exception e) {
                // the client refused the certificate
            }
        });
        // Daemon, so an accept that never returns cannot keep the test JVM alive.
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    private static SSLSession handshake(SSLServerSocket server) throws Exception {
        // Both resources are closed on return, the server socket included, so each server answers
        // a single test.
        try (SSLServerSocket s = server;
             SSLSocket socket = (SSLSocket) a_2.b(RuntimeEnvironment.getApplication()).createSocket("localhost", s.getLocalPort())) {
            // Bounds each read at 10 seconds, so a handshake that stalls fails the test instead of
            // hanging it.
            socket.setSoTimeout(10000);
            socket.startHandshake();
            return socket.getSession();
        }
    }

    @Test
    public void trustsTheKeystoresCertificateAndVerifiesItsHostName() throws Exception {
        SSLSession session = handshake(server("localhost.p12"));
        assertTrue(a_2.a().verify("localhost", session));
        assertFalse(a_2.a().verify("example.com", session));
    }

    @Test
    public void refusesACertificateThatIsNotInTheKeystore() throws Exception {
        assertThrows(SSLException.class, () -> handshake(server("other.p12")));
    }
}
