/*
 * Tests the Binder proxy of ExternalCertificateProvider against a local Binder that plays the
 * provider. The fake echoes the algorithm, the data and, when present, the extras' "key" back as
 * the signature. Each assertion therefore shows what the proxy wrote into the parcel and in what
 * order. Transaction code 4 is the one that carries extras, and a null Bundle must arrive as a
 * flag other than 1.
 */
package com.belnono.ovpn3.api;

import static org.junit.Assert.assertArrayEquals;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import app.util.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class ExternalCertificateProviderTest {
    /** Plays the remote provider app: signs "algorithm:data[:extra]" by sending it back. */
    private static class FakeProvider extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // enforceInterface throws if the token the proxy wrote differs from this one, so both
            // sides must use the same descriptor.
            data.enforceInterface(StringDecoder.decode("", ""));
            // The reads follow the order in which the proxy writes: first the algorithm string,
            // then the data bytes.
            String signature = data.readString() + ":" + new String(data.createByteArray(), StandardCharsets.UTF_8);
            // Only code 4 reads the presence flag; a value of 1 means a Bundle follows in the
            // parcel.
            if (code == 4 && data.readInt() == 1) {
                signature += ":" + Bundle.CREATOR.createFromParcel(data).getString("key");
            }
            // The reply starts with the no-exception marker, as AIDL replies do, and the signature
            // bytes follow it.
            reply.writeNoException();
            reply.writeByteArray(signature.getBytes(StandardCharsets.UTF_8));
            return true;
        }
    }

    @Test
    public void proxySignsThroughTheRemoteProvider() throws Exception {
        ExternalCertificateProvider provider =
                new ExternalCertificateProvider.CertificateProviderStub.CertificateProviderProxy(new FakeProvider());
        byte[] data = "hello".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals("RSA:hello".getBytes(StandardCharsets.UTF_8), provider.signData("RSA", data));
        Bundle extras = new Bundle();
        extras.putString("key", "alias");
        assertArrayEquals("EC:hello:alias".getBytes(StandardCharsets.UTF_8), provider.signWithExtras("EC", data, extras));
        // With null extras there is no ":alias" suffix, which shows that no Bundle reached the
        // fake.
        assertArrayEquals("EC:hello".getBytes(StandardCharsets.UTF_8), provider.signWithExtras("EC", data, null));
    }
}
