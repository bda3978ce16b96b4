/*
 * Builds TLS helpers. b(Context) opens a keystore asset, hands the stream to f and wraps that in e
 * to return an SSLSocketFactory. a() returns a new HostnameVerifier instance.
 */
package com.huawei.hms.framework.network.grs.e$d;

import android.content.Context;

import b.b.b.a.a.a.e;
import b.b.b.a.a.a.f;

import com.huawei.hms.framework.network.grs.GrsApp;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class a_2 {
    public static SSLSocketFactory b(Context context) {
        try {
            // The asset name is the result of getBrand("/") followed by grs_sp.bks.
            InputStream ins = context.getAssets()
                    .open(GrsApp.getInstance().getBrand("/") + "grs_sp.bks");
            f trustManager = new f(ins, "");
            return new e(trustManager);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // Any I/O or key setup failure is rethrown as AssertionError, an unchecked error, so
            // callers of b need no checked handling.
            throw new AssertionError(e);
        }
    }

    public static HostnameVerifier a() {
        return new b.b.b.a.a.a.g.a_2();
    }
}
