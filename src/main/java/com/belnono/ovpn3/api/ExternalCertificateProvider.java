package com.belnono.ovpn3.api;

import app.util.StringDecoder;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ExternalCertificateProvider extends IInterface {
   byte[] signData(String algorithm, byte[] data) throws RemoteException;

   byte[] signWithExtras(String algorithm, byte[] data, Bundle extras) throws RemoteException;

   public abstract static class CertificateProviderStub extends Binder implements ExternalCertificateProvider {
      public static final String descriptor = StringDecoder.decode("", "");

      public static class CertificateProviderProxy implements ExternalCertificateProvider {
         public IBinder remote;

         public CertificateProviderProxy(IBinder remote) {
            this.remote = remote;
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public byte[] signData(String algorithm, byte[] data) throws RemoteException {
            Parcel request = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            byte[] result;
            try {
               request.writeInterfaceToken(StringDecoder.decode("", ""));
               request.writeString(algorithm);
               request.writeByteArray(data);
               this.remote.transact(1, request, reply, 0);
               reply.readException();
               result = reply.createByteArray();
            } finally {
               reply.recycle();
               request.recycle();
            }

            return result;
         }

         @Override
         public byte[] signWithExtras(String algorithm, byte[] data, Bundle extras) throws RemoteException {
            Parcel request = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            byte[] result;
            try {
               request.writeInterfaceToken(StringDecoder.decode("", ""));
               request.writeString(algorithm);
               request.writeByteArray(data);
               if (extras != null) {
                  request.writeInt(1);
                  extras.writeToParcel(request, 0);
               } else {
                  request.writeInt(0);
               }

               this.remote.transact(4, request, reply, 0);
               reply.readException();
               result = reply.createByteArray();
            } finally {
               reply.recycle();
               request.recycle();
            }

            return result;
         }
      }
   }
}
