/*
 * Binder interface in the standard AIDL layout: four methods, a Stub that a service extends to
 * receive calls, and a Proxy that sends calls from the client side. A call writes the interface
 * token and its arguments, then transacts with a fixed code. Stub.onTransact checks the token,
 * runs the method, and writes a no-exception marker followed by the result. The Proxy reads those
 * back in the same order. asInterface returns the local object when the service is in the same
 * process and otherwise wraps the binder in a Proxy.
 */
package com.fenvabex.libiitestserver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 游戏内测试 aidl
 */
public interface IGameTestAidlInterface extends IInterface {

    boolean enableAdmobTestId() throws RemoteException;

    boolean enableHuaweiIapTest() throws RemoteException;

    String getHuaweiAmount() throws RemoteException;

    /**
     * FenvabexGameTestServer decodes the returned string as a Base64 signature over the content
     * passed in.
     */
    String getSign(String content) throws RemoteException;

    abstract class Stub extends Binder implements IGameTestAidlInterface {

        /**
         * Written as the token on every call; enforceInterface throws SecurityException when the
         * token does not match.
         */
        private static final String DESCRIPTOR = "com.fenvabex.libiitestserver.IGameTestAidlInterface";
        /**
         * Used by both Stub and Proxy; a peer built with different numbers would run the wrong
         * method.
         */
        static final int TRANSACTION_enableAdmobTestId = 1;
        static final int TRANSACTION_enableHuaweiIapTest = 2;
        static final int TRANSACTION_getHuaweiAmount = 3;
        static final int TRANSACTION_getSign = 4;

        public Stub() {
            // Registers this object so queryLocalInterface in the same process returns it
            // directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IGameTestAidlInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface result = binder.queryLocalInterface(DESCRIPTOR);
                // Same-process callers get direct method calls with no parcelling; other callers
                // get a Proxy that transacts.
                return (result != null && result instanceof IGameTestAidlInterface) ? (IGameTestAidlInterface) result : new Stub.Proxy(binder);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_enableAdmobTestId:
                    // Reads the token written by writeInterfaceToken; this must happen before any
                    // arguments are read.
                    data.enforceInterface(DESCRIPTOR);
                    boolean success = this.enableAdmobTestId();
                    reply.writeNoException();
                    // Booleans are sent as an int of 1 or 0, and the Proxy reads any non-zero
                    // value as true.
                    reply.writeInt(success ? 1 : 0);
                    return true;
                case TRANSACTION_enableHuaweiIapTest:
                    data.enforceInterface(DESCRIPTOR);
                    success = this.enableHuaweiIapTest();
                    reply.writeNoException();
                    reply.writeInt(success ? 1 : 0);
                    return true;
                case TRANSACTION_getHuaweiAmount:
                    data.enforceInterface(DESCRIPTOR);
                    String amount = this.getHuaweiAmount();
                    reply.writeNoException();
                    reply.writeString(amount);
                    return true;
                case TRANSACTION_getSign:
                    data.enforceInterface(DESCRIPTOR);
                    String input = data.readString();
                    String output = getSign(input);
                    reply.writeNoException();
                    reply.writeString(output);
                    return true;
                // Answers the built-in descriptor query with DESCRIPTOR and does not check a
                // token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
            }
            // Unknown codes go to the Binder default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IGameTestAidlInterface {
            private IBinder mRemote;

            Proxy(IBinder binder) {
                mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean enableAdmobTestId() throws RemoteException {
                // Parcels come from a shared pool and are recycled in finally, even when transact
                // or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags of 0 make this a blocking call that waits for the reply.
                    mRemote.transact(TRANSACTION_enableAdmobTestId, data, reply, 0);
                    // Throws any exception the service wrote in place of writeNoException; it must
                    // run before the result is read.
                    reply.readException();
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean enableHuaweiIapTest() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_enableHuaweiIapTest, data, reply, 0);
                    reply.readException();
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getHuaweiAmount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getHuaweiAmount, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getSign(String input) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The argument goes after the token, in the order the Stub reads it with
                    // readString.
                    data.writeString(input);
                    mRemote.transact(TRANSACTION_getSign, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
