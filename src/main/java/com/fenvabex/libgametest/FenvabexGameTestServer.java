/*
 * Lets the app read test settings from a separate test service that it binds to through an AIDL
 * interface. connect starts the bind. CONNECTION's callback asks the service to sign a fixed
 * string and sets connected only if the RSA signature verifies against the embedded public key.
 * The query methods call the service only while connected is true and otherwise return false or
 * null. disConnect unbinds and clears this state, which is static and shared by all callers in the
 * process.
 */
package com.fenvabex.libgametest;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.fenvabex.libiitestserver.IGameTestAidlInterface;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * 测试Server，用以接管运行时的某些数据，以便接管测试内容，减少对游戏本地数据的依赖<br>
 * 当前接管内容<br>
 * admob-test-id<br>
 * huawei-iap-test<br>
 */
public final class FenvabexGameTestServer {

    /**
     * Assigned before the signature check, so it can be non-null while connected is false; the
     * queries check connected, not this field.
     */
    private static IGameTestAidlInterface gameTestAidlInterface;

    /**
     * The service signs this string, and verifySign checks the signature against the same bytes.
     */
    private static final String CONTENT = "Pending signature string.";
    private static final String PUBLIC_KEY = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBALzbrvFJQ5LVvid0rrsuh/3+/vt2+dktU5tqhto4XyMgwMPjE4WbDyd8PXVxLzv8xna7aJTYnqUKzrehT22rQmECAwEAAQ==";
    /**
     * True only after a signature check succeeds; cleared by onServiceDisconnected and disConnect.
     */
    private static boolean connected;
    private static final ServiceConnection CONNECTION = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            gameTestAidlInterface = IGameTestAidlInterface.Stub.asInterface(service);
            try {
                String sign = gameTestAidlInterface.getSign(CONTENT);
                connected = verifySign(sign);
                if (!connected) {
                    Log.w("game-test", "connect failed. sign verify failed. ");
                } else {
                    Log.d("game-test", "connect success. sign verify success. ");
                }
            } catch (RemoteException e) {
                // A remote failure leaves connected as it was, so after a first connect the
                // queries keep returning their defaults.
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            connected = false;
        }
    };

    public static void connect(Activity activity) {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction("com.fenvabex.game.test");
        // setPackage limits the intent to one package; when the service is absent, bindService
        // returns false without throwing, and connected stays false.
        intent.setPackage("com.fenvabex.libiitestserver");
        try {
            activity.bindService(intent, CONNECTION, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.w("game-test", "connect test server failed.");
        }
    }

    private static boolean verifySign(String sign) {
        // The key is decoded from Base64 as an X.509 public key structure for the RSA KeyFactory.
        byte[] bytes = Base64.decode(PUBLIC_KEY, Base64.NO_WRAP);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(bytes);
        try {
            KeyFactory rsa = KeyFactory.getInstance("RSA");
            PublicKey publicKey = rsa.generatePublic(x509EncodedKeySpec);
            Signature md5WithRSA = Signature.getInstance("MD5WithRSA");
            md5WithRSA.initVerify(publicKey);
            md5WithRSA.update(CONTENT.getBytes());
            return md5WithRSA.verify(Base64.decode(sign, Base64.NO_WRAP));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (SignatureException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
        // All four caught exceptions end here, so any key or signature error counts as a failed
        // check.
        return false;
    }

    public static void disConnect(Activity activity) {
        // This must follow a connect; Android throws IllegalArgumentException when unbinding a
        // connection that isn't bound, and then the fields below are not cleared.
        activity.unbindService(CONNECTION);
        gameTestAidlInterface = null;
        connected = false;
    }


    /**
     * Returns false when not connected or when the remote call fails, so a missing test service
     * means normal behaviour.
     */
    public static boolean isAdmobTest() {
        if (connected) {
            try {
                return gameTestAidlInterface.enableAdmobTestId();
            } catch (RemoteException e) {
                Log.e("game-test", "get param failed.");
            }
        }
        return false;
    }

    public static boolean isHuaweiIAPTest() {
        if (connected) {
            try {
                return gameTestAidlInterface.enableHuaweiIapTest();
            } catch (RemoteException e) {
                Log.e("game-test", "get param failed.");
            }
        }
        return false;
    }

    /**
     * Returns null when not connected, when the call fails, or when the service itself returns
     * null.
     */
    public static String getHuaweiIAPTestAmount() {
        if (connected) {
            try {
                return gameTestAidlInterface.getHuaweiAmount();
            } catch (RemoteException e) {
                Log.e("game-test", "get param failed.");
            }
        }
        return null;
    }

}
